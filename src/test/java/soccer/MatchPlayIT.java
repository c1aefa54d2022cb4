/*
 * Plays the home team's side of a quick match with keys and a few direct field writes. The first
 * test checks that the kickoff waits for FIRE with home's player 9 on the ball and the clock held
 * at 0. It then checks that the arrows move the controlled player, and that '*' enters aiming
 * (gameState 2) and FIRE shoots with at least 90 * 70 power. The second test holds the power at
 * full, shoots, then presses FIRE at each kickoff or aim until open play resumes. It checks that
 * the ball never got more than 13 pixels past the pitch.
 */
package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class MatchPlayIT {

    @Test
    public void kickoffWaitsForFireThenArrowsMoveAndStarAimsTheShot() {
        Emulator.startGame();
        Emulator.startQuickMatch();

        Object ball = Emulator.game("ball");
        Object home = Emulator.game("homeTeam");
        // Player 9 is the one the kickoff gives the ball to, as the next asserts check.
        Object kicker = ((Vector) Emulator.get(home, "players")).elementAt(9);
        assertSame(home, Emulator.game("activeTeam"));
        assertSame(kicker, Emulator.get(ball, "selectedPlayer"));
        // With no key for 2.5 seconds, gameState stays 10 and gameTicks stays 0, so the clock
        // waits for FIRE.
        Emulator.sleep(2500);
        assertEquals(10, Emulator.gameInt("gameState"));
        assertEquals(0, Emulator.gameInt("gameTicks"));

        Emulator.key(Emulator.FIRE);
        assertTrue(Emulator.waitFor(2, () -> Emulator.gameInt("gameState") == 1));
        // The kickoff hands the ball on: the kicker becomes previousPlayer and no one holds the
        // ball.
        assertSame(kicker, Emulator.get(ball, "previousPlayer"));
        assertNull(Emulator.get(ball, "selectedPlayer"));
        assertTrue(Emulator.waitFor(2, () -> Emulator.gameInt("gameTicks") > 5));

        // the arrows move the controlled player
        Object player = Emulator.get(home, "selectedPlayer");
        int x = (Integer) Emulator.get(player, "pixelX");
        // Uses a raw press and release instead of key(), so the key is held for 600 ms and the
        // player moves over several frames.
        Emulator.display().keyPressed(Emulator.RIGHT);
        Emulator.sleep(600);
        Emulator.display().keyReleased(Emulator.RIGHT);
        assertNotEquals(x, Emulator.get(Emulator.get(home, "selectedPlayer"), "pixelX"));

        // with the ball, star aims and fire shoots
        Emulator.call(ball, "selectPlayer", Emulator.get(home, "selectedPlayer"));
        Emulator.key('*');
        assertTrue(Emulator.waitFor(2, () -> Emulator.gameInt("gameState") == 2));
        Emulator.sleep(300);
        Emulator.key(Emulator.FIRE);
        assertTrue(Emulator.waitFor(2, () -> Emulator.gameInt("gameState") == 1));
        assertNull(Emulator.get(ball, "selectedPlayer"));
        assertTrue((Integer) Emulator.get(ball, "kickPower") >= 90 * 70);
    }

    @Test
    public void aFullPowerShotEndsInAGoalOrARestartAndPlayGoesOn() {
        Emulator.startGame();
        Emulator.startQuickMatch();
        Emulator.key(Emulator.FIRE);
        assertTrue(Emulator.waitFor(2, () -> Emulator.gameInt("gameState") == 1));

        // the aim starts at 90, straight at the north goal; the power is held at full
        Object ball = Emulator.game("ball");
        Emulator.call(ball, "selectPlayer", Emulator.get(Emulator.game("homeTeam"), "selectedPlayer"));
        Emulator.key('*');
        // pulseStep 0 with pulsePhase 100 holds the power pulse where FIRE yields kickPower 90 *
        // 270, as asserted below.
        Emulator.setGame("pulseStep", 0);
        Emulator.setGame("pulsePhase", 100);
        Emulator.key(Emulator.FIRE);
        assertEquals(90 * 270, Emulator.get(ball, "kickPower"));

        // a goal or a restart, then open play; fire takes home's kickoff or goal kick
        // past[0]: the farthest the ball got past the pitch; past[1]: 1 once open play was left
        int[] past = {0, 0};
        assertTrue(Emulator.waitFor(15, () -> {
            int x = (Integer) Emulator.get(ball, "ballX");
            int y = (Integer) Emulator.get(ball, "ballY");
            // Measures how far the ball is outside x 3..391 and y 0..480, as a negative value
            // while inside. For example, ballX 400 gives 9 and ballY -5 gives 5.
            past[0] = Math.max(past[0], Math.max(Math.max(3 - x, x - 391), Math.max(-y, y - 480)));
            int state = Emulator.gameInt("gameState");
            // States 10 and 2 wait for FIRE, so the poll presses it for home's kickoff or goal
            // kick.
            if (state == 10 || state == 2) {
                Emulator.key(Emulator.FIRE);
            }
            if (state != 1) {
                past[1] = 1;
            }
            // Succeeds only after play has left state 1 and come back to it.
            return past[1] == 1 && state == 1;
        }));
        assertTrue("ball " + past[0] + " px past the pitch", past[0] <= 13);
    }
}
