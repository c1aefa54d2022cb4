/*
 * Checks the main menu cursor. From the start, UP goes to 1 and then to 3, DOWN returns to 1 and
 * LEFT to 0, after which FIRE opens screen 4 within 2 seconds.
 */
package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuIT {

    static int cursor() {
        return (Integer) Emulator.game("menuCursor");
    }

    @Test
    public void cursorSkipsHelpAndFireOpensTeamSelection() {
        Emulator.startGame();
        // The game opens on screen state 2, the main menu.
        assertEquals(2, Emulator.game("screenState"));

        Emulator.key(Emulator.UP);
        assertEquals(1, cursor());
        Emulator.key(Emulator.UP);
        assertEquals(3, cursor());
        Emulator.key(Emulator.DOWN);
        assertEquals(1, cursor());
        Emulator.key(Emulator.LEFT);
        assertEquals(0, cursor());

        Emulator.key(Emulator.FIRE);
        assertTrue(Emulator.waitFor(2, () -> (Integer) Emulator.game("screenState") == 4));
    }
}
