/*
 * Checks the settings screen, the team choice and the menu's Cikis entry. Settings chosen on
 * screen 16 leave ticksPerMinute at 15 while browsing; on leaving, the game holds 60, difficulty 2
 * and soundSetting 0. Seventeen arrow presses in the rival choice never give the home flag's
 * index. The second FIRE starts a match between those two teams and reaches its kickoff.
 */
package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuScreensIT {

    @Test
    public void settingsApplyOnlyOnAnaManuyeDon() {
        Emulator.startGame();
        Emulator.keys(Emulator.UP, Emulator.FIRE);
        // UP then FIRE from the main menu opens screen 16.
        assertEquals(16, Emulator.gameInt("screenState"));

        // 8 Dk, then difficulty ZOR
        Emulator.keys(Emulator.FIRE, Emulator.FIRE, Emulator.DOWN, Emulator.DOWN);
        Emulator.keys(Emulator.FIRE, Emulator.FIRE);
        // With 8 Dk and ZOR chosen, ticksPerMinute still holds 15.
        assertEquals(15, Emulator.gameInt("ticksPerMinute"));

        Emulator.keys(Emulator.DOWN, Emulator.FIRE);
        assertEquals(2, Emulator.gameInt("screenState"));
        // Only after DOWN and FIRE leave for the main menu do the chosen values take effect.
        assertEquals(60, Emulator.gameInt("ticksPerMinute"));
        assertEquals(2, Emulator.gameInt("difficulty"));
        assertEquals(0, Emulator.gameInt("soundSetting"));
    }

    @Test
    public void theRivalNeverEqualsYourTeamAndTheSecondFireStartsTheMatch() {
        Emulator.startGame();
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.RIGHT);
        // One RIGHT moves home to flag 1 while away sits at 0.
        assertEquals(1, Emulator.gameInt("homeFlagIndex"));
        assertEquals(0, Emulator.gameInt("awayFlagIndex"));

        Emulator.key(Emulator.FIRE);
        // The first FIRE switches the arrows to choosing the rival.
        assertEquals(2, Emulator.gameInt("selectingTeam"));
        for (int i = 0; i < 17; i++) {
            // Eight RIGHT and then nine LEFT presses walk the away flag both ways.
            Emulator.key(i < 8 ? Emulator.RIGHT : Emulator.LEFT);
            assertNotEquals(Emulator.gameInt("homeFlagIndex"), Emulator.gameInt("awayFlagIndex"));
        }
        int away = Emulator.gameInt("awayFlagIndex");

        Emulator.key(Emulator.FIRE);
        assertTrue(Emulator.waitFor(2, () -> Emulator.gameInt("screenState") == 9));
        Object match = Emulator.game("currentMatch");
        // The match pairs the home flag 1 with the last away flag.
        assertEquals(1, Emulator.get(match, "firstTeam"));
        assertEquals(away, Emulator.get(match, "secondTeam"));
        assertTrue(Emulator.waitFor(10, () -> Emulator.gameInt("gameState") == 10));
    }

    @Test
    public void cikisEndsTheMidlet() {
        MIDlet game = Emulator.startGame();
        Emulator.keys(Emulator.UP, Emulator.UP);
        // Two UP presses put the cursor on the Cikis item.
        assertEquals("Cikis", ((String[]) Emulator.game("menuItems"))[Emulator.gameInt("menuCursor")]);
        Emulator.key(Emulator.FIRE);
        assertTrue(Emulator.waitFor(3, () -> MIDletBridge.getCurrentMIDlet() != game));
    }
}
