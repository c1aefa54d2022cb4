/*
 * Checks a first start of the lock: its title, the welcome text, the CIKIS and DEVAM commands,
 * NotConnect in rms_isUnlock and a seven-digit lock code.
 */
package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LockStartIT {

    @Test
    public void firstStartStoresALockCodeAndShowsTheWelcome() throws Exception {
        Emulator.startLock();

        assertEquals(" ZENTRA MOBIL ", Emulator.current().getTitle());
        assertTrue(Emulator.formText(), Emulator.formText().contains("Hosgeldiniz."));
        assertEquals("CIKIS|DEVAM|", Emulator.commands());
        assertEquals("NotConnect", Emulator.record("rms_isUnlock"));
        assertTrue(Emulator.record("rms_lockCode").matches("[0-9]{7}"));
    }
}
