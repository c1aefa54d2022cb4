package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RestartsIT {

    static Object ball() {
        return Emulator.game("ball");
    }

    /** In open play, the ball comes to rest at (x, y), last touched by the given team. */
    static void putBall(String team, int x, int y) throws Exception {
        assertTrue(Emulator.waitFor(5, () -> Emulator.gameInt("gameState") == 1));
        Object ball = ball();
        Emulator.set(ball, "selectedPlayer", null);
        Emulator.set(ball, "lastSelected", Emulator.get(Emulator.game(team), "selectedPlayer"));
        Emulator.set(Emulator.get(ball, "ballSprite"), "impulseFrames", 0);
        Emulator.call(ball, "setBallPosition", x, y);
    }

    static boolean state(int gameState) {
        return Emulator.waitFor(3, () -> Emulator.gameInt("gameState") == gameState);
    }

    @Test
    public void goalsAndOutsLeadToTheirRestarts() throws Exception {
        Emulator.startGame();
        Emulator.startQuickMatch();
        Emulator.key(Emulator.FIRE);

        // into the north goal: counted, then a kickoff
        putBall("homeTeam", 200, -11);
        assertTrue(Emulator.waitFor(3,
                () -> Emulator.gameInt("homeGoals") + Emulator.gameInt("awayGoals") == 1));
        assertTrue(Emulator.waitFor(10, () -> Emulator.gameInt("gameState") == 10));
        assertSame(Emulator.game("homeTeam"), Emulator.game("activeTeam"));
        Emulator.key(Emulator.FIRE);

        // over the touchline, last touched by away: home throws in and aims
        putBall("awayTeam", 410, 240);
        assertTrue(state(2));
        assertTrue((Boolean) Emulator.game("pendingRestart"));
        assertEquals(285, Emulator.gameInt("shootAngleMin"));
        Emulator.key(Emulator.FIRE);
        assertTrue(state(1));

        // over the north end line, last touched by home (defending it): away's corner, taken by
        // itself after 2 s
        putBall("homeTeam", 50, -5);
        assertTrue(state(4));
        assertEquals(195, Emulator.gameInt("shootAngleMin"));
        Emulator.sleep(1000);
        assertEquals(4, Emulator.gameInt("gameState"));
        assertTrue(Emulator.waitFor(3, () -> Emulator.gameInt("gameState") == 1));

        // over the north end line, last touched by away: home's goal kick
        putBall("awayTeam", 50, -5);
        assertTrue(state(2));
        assertEquals(225, Emulator.gameInt("shootAngleMin"));
        assertSame(Emulator.get(Emulator.game("homeTeam"), "keeper"), Emulator.get(ball(), "selectedPlayer"));
    }
}
