/*
 * Ends quick matches by writing the game's statics. One test jumps the clock to just before half
 * time, then checks that both teams' mirrored flags flip and that away becomes the active team and
 * kicks off by itself; a jump to 90 minutes then returns to the menu. The other test ends a match
 * with a score through the pause menu and checks that the next match starts at 0-0.
 */
package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchEndIT {

    static boolean mirrored(String team) {
        // Reads the Boolean mirrored field of the team object held in the named static.
        return (Boolean) Emulator.get(Emulator.game(team), "mirrored");
    }

    @Test
    public void halfTimeSwapsEndsAndFullTimeReturnsToTheMenu() {
        Emulator.startGame();
        Emulator.startQuickMatch();
        Emulator.key(Emulator.FIRE);
        assertTrue(mirrored("homeTeam"));
        int perMinute = Emulator.gameInt("ticksPerMinute");

        // One tick short of 45 minutes, so the game's own next tick crosses half time and sets
        // halfTimeStart.
        Emulator.setGame("gameTicks", 45 * perMinute - 1);
        assertTrue(Emulator.waitFor(2, () -> (Long) Emulator.game("halfTimeStart") > 0));
        // Waits out the half-time pause before checking the screen and the swapped ends.
        Emulator.sleep(3000);
        assertEquals(9, Emulator.gameInt("screenState"));
        assertTrue(Emulator.waitFor(4, () -> Emulator.gameInt("gameState") >= 9));

        assertFalse(mirrored("homeTeam"));
        assertTrue(mirrored("awayTeam"));
        assertSame(Emulator.game("awayTeam"), Emulator.game("activeTeam"));
        // halfTimeStart is reset to 0 once half time is over.
        assertEquals(0L, Emulator.game("halfTimeStart"));
        // away kicks off by itself after its 2 s wait
        assertTrue(Emulator.waitFor(10, () -> Emulator.gameInt("gameState") == 1));

        Emulator.setGame("gameTicks", 90 * perMinute);
        assertTrue(Emulator.waitFor(2, () -> Emulator.gameInt("screenState") == 2));
    }

    @Test
    public void aSecondMatchStartsAtNilNilWithAKickoff() {
        Emulator.startGame();
        Emulator.startQuickMatch();
        Emulator.key(Emulator.FIRE);
        Emulator.setGame("homeGoals", 2);
        Emulator.setGame("awayGoals", 1);

        // pause menu: Maci Bitir
        Emulator.keys(Emulator.LEFT_SOFT, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        // Maci Bitir must lead back to the main menu within 2 seconds.
        assertTrue(Emulator.waitFor(2, () -> Emulator.gameInt("screenState") == 2));

        Emulator.startQuickMatch();
        assertEquals(0, Emulator.gameInt("homeGoals"));
        assertEquals(0, Emulator.gameInt("awayGoals"));
    }
}
