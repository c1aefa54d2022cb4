/*
 * Walks the pause menu during a quick match. The left soft key opens screen 10, and both FIRE and
 * a second soft key press return to screen 9. DOWN and FIRE switch the sound off, and a further
 * DOWN and FIRE end the match at the main menu with teamData cleared. In the next match, UP and
 * FIRE in the pause menu end the MIDlet.
 */
package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseMenuIT {

    /**
     * Polls screenState for up to 2 seconds and returns false instead of failing.
     */
    static boolean screen(int state) {
        return Emulator.waitFor(2, () -> Emulator.gameInt("screenState") == state);
    }

    @Test
    public void pauseMenuResumesTogglesSoundEndsTheMatchAndTheGame() {
        MIDlet game = Emulator.startGame();
        Emulator.startQuickMatch();

        Emulator.key(Emulator.LEFT_SOFT);
        assertTrue(screen(10));
        Emulator.key(Emulator.FIRE);
        assertTrue(screen(9));

        Emulator.key(Emulator.LEFT_SOFT);
        assertTrue(screen(10));
        Emulator.key(Emulator.LEFT_SOFT);
        assertTrue(screen(9));

        Emulator.keys(Emulator.LEFT_SOFT, Emulator.DOWN, Emulator.FIRE);
        assertEquals(1, Emulator.gameInt("soundSetting"));
        // The sound item's label changes to match the new setting.
        assertEquals("Ses Kapali", ((String[]) Emulator.game("optionLabels"))[1]);

        // A goal set before leaving, so the 0 checked below shows the next match does not inherit
        // it.
        Emulator.setGame("homeGoals", 1);
        Emulator.keys(Emulator.DOWN, Emulator.FIRE);
        assertTrue(screen(2));
        assertEquals(null, Emulator.game("teamData"));

        // a match left unfinished leaves no score to the next one
        Emulator.startQuickMatch();
        assertEquals(0, Emulator.gameInt("homeGoals"));
        Emulator.keys(Emulator.LEFT_SOFT, Emulator.UP, Emulator.FIRE);
        assertTrue(Emulator.waitFor(3, () -> MIDletBridge.getCurrentMIDlet() != game));
    }
}
