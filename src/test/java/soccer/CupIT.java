/*
 * Plays a whole cup in the emulator. From the main menu it picks the team at index 3. For each of
 * four rounds it checks the round's table, plays the own match and ends it by jumping the clock to
 * 90 minutes. It then checks that every row got a result and that the own team won. After the last
 * round it expects the winner screen to name the own team, and FIRE to lead back to the main menu.
 */
package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class CupIT {

    /**
     * Polls for up to 5 seconds and returns false instead of failing, so each caller wraps it in
     * assertTrue.
     */
    static boolean screen(int state) {
        return Emulator.waitFor(5, () -> Emulator.gameInt("screenState") == state);
    }

    /**
     * Reads through reflection, because the game's classes live in the emulator's class loader.
     */
    static Vector rows(int round) {
        return (Vector) Emulator.get(((Object[]) Emulator.game("rounds"))[round], "entries");
    }

    @Test
    public void ownTeamPlaysThroughTheRoundsToTheWinnerScreen() {
        Emulator.startGame();
        Emulator.keys(Emulator.DOWN, Emulator.FIRE);
        assertTrue(screen(11));
        // Three RIGHT presses on screen 11 must leave selectedTeamIndex at 3, which is asserted
        // next.
        Emulator.keys(Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT, Emulator.FIRE);
        assertTrue(screen(14));
        int own = Emulator.gameInt("selectedTeamIndex");
        assertEquals(3, own);

        for (int round = 0; round < 4; round++) {
            assertEquals(round, Emulator.gameInt("tableLevel"));
            // Each round halves the rows: 8 >> round gives 8, 4, 2 and 1 for rounds 0 to 3.
            assertEquals(8 >> round, rows(round).size());
            Emulator.keys(Emulator.FIRE, Emulator.FIRE);
            assertTrue("round " + round, screen(6));

            // the versus screen, then the own match, which the player's team wins
            Emulator.key(Emulator.FIRE);
            Emulator.waitForKickoff();
            Object teamData = Emulator.game("teamData");
            assertSame(((Object[]) teamData)[own], Emulator.game("homeTeam"));
            Emulator.setGame("awayGoals", 3);
            // The pause lets the game's thread run with the new away score before the clock is
            // jumped.
            Emulator.sleep(200);
            // Ninety minutes' worth of ticks ends the match without playing it.
            Emulator.setGame("gameTicks", 90 * Emulator.gameInt("ticksPerMinute"));
            assertTrue(screen(14));
            // Gives the game time to roll the other rows before they are read.
            Emulator.sleep(500);

            // the other rows are rolled; the winners meet in the next round
            for (Object row : rows(round)) {
                assertNotEquals(-1, Emulator.get(row, "firstGoals"));
                assertNotEquals(-1, Emulator.get(row, "winner"));
            }
            Object ownRow = Emulator.game("currentMatch");
            // currentMatch is the own row, so its winner must be the own team's index.
            assertEquals(own, Emulator.get(ownRow, "winner"));
            Emulator.key(Emulator.FIRE);
        }

        assertTrue(screen(15));
        assertEquals(own, Emulator.gameInt("cupWinnerIndex"));
        Emulator.key(Emulator.FIRE);
        assertTrue(screen(2));
    }
}
