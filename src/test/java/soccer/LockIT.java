package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.ServerSocket;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The lock's forms against the licence stand-in (stubs/licence), reached as the HTTP proxy. */
public class LockIT {

    Process server;
    /**
     * Appended to by the reader thread; a test reads it only after waiting for the form the
     * request leads to.
     */
    StringBuffer requests = new StringBuffer();

    /**
     * Port 0 lets the system choose a free port. The socket is closed again before returning, so
     * the port is left without a listener.
     */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    void startServer() throws Exception {
        int port = freePort();
        server = new ProcessBuilder("java", "stubs/licence/LicenceServer.java", "" + port).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        assertTrue(out.readLine().startsWith("listening"));
        new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null;) {
                    requests.append(line).append('\n');
                }
            } catch (Exception e) {
                // the stand-in was stopped
            }
        }).start();
        proxyTo(port);
    }

    /** Starts the lock and asks the stand-in, which leads to the password form. */
    void reachPasswordForm() throws Exception {
        startServer();
        Emulator.startLock();
        // DEVAM sends the request. The password form is recognised as the first form with a
        // TextField, within 10 seconds.
        Emulator.command("DEVAM");
        assertTrue(Emulator.waitFor(10, () -> Emulator.textField() != null));
    }

    void restart() {
        // CIKIS ends the running lock, so startLock sees a new MIDlet that reads the stores
        // written before.
        Emulator.command("CIKIS");
        Emulator.startLock();
    }

    @Before
    public void freshStore() {
        for (String name : new String[] {"rms_isUnlock", "rms_lockCode"}) {
            try {
                // Throws when the store does not exist yet; that case is ignored.
                RecordStore.deleteRecordStore(name);
            } catch (Exception e) {
                // not made yet
            }
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void falseReplyStoresConnectAndShowsThePasswordForm() throws Exception {
        reachPasswordForm();

        assertTrue(Emulator.formText().contains("Sifreniz"));
        assertEquals("Devam|Yeni sifre al|CIKIS|", Emulator.commands());
        assertEquals("Connect", Emulator.record("rms_isUnlock"));
        String code = Emulator.record("rms_lockCode");
        assertTrue(requests.toString(), requests.toString()
                .startsWith("GET http://service.example/u2.aspx?KEY=U&ID=" + code + "&DEVICE=S40 "));
    }

    @Test
    public void noConnectionShowsTheErrorFormAndTekrarDeneAsksAgain() throws Exception {
        // A freshly freed port has nothing listening on it, so the request fails and the error
        // form appears.
        proxyTo(freePort());
        Emulator.startLock();
        Emulator.command("DEVAM");

        assertTrue(Emulator.waitFor(10, () -> Emulator.formText().contains("Baglanti Hatasi!")));
        assertTrue(Emulator.commands().contains("Tekrar dene"));
        assertEquals("NotConnect", Emulator.record("rms_isUnlock"));

        startServer();
        Emulator.command("Tekrar dene");
        assertTrue(Emulator.waitFor(10, () -> Emulator.textField() != null));
        assertEquals("Connect", Emulator.record("rms_isUnlock"));
    }

    @Test
    public void wrongOrEmptyPasswordShowsHataliSifre() throws Exception {
        reachPasswordForm();

        Emulator.textField().setString("1234");
        Emulator.command("Devam");
        assertTrue(Emulator.formText().startsWith("Hatali Sifre!"));

        // Tekrar dene with no new password typed must show Hatali Sifre! again.
        Emulator.command("Tekrar dene");
        assertTrue(Emulator.formText().startsWith("Hatali Sifre!"));
        assertEquals("Connect", Emulator.record("rms_isUnlock"));
    }

    @Test
    public void restartAfterConnectOpensThePasswordForm() throws Exception {
        reachPasswordForm();
        String code = Emulator.record("rms_lockCode");

        restart();
        assertTrue(Emulator.formText().contains("Sifreniz"));
        // The lock code survives a restart unchanged.
        assertEquals(code, Emulator.record("rms_lockCode"));
    }

    @Test
    public void cikisEndsTheMidlet() {
        MIDlet lock = Emulator.startLock();
        Emulator.command("CIKIS");
        assertTrue(Emulator.waitFor(5, () -> MIDletBridge.getCurrentMIDlet() != lock));
        // After CIKIS, the current MIDlet is no longer one of the game's classes.
        assertFalse(MIDletBridge.getCurrentMIDlet().getClass().getName().startsWith("soccer."));
    }

    @Test
    public void resetApplicationShowsTheWelcomeAgain() throws Exception {
        reachPasswordForm();
        MIDlet lock = MIDletBridge.getCurrentMIDlet();
        // Called through reflection, because the lock's class comes from the emulator's class
        // loader.
        Method reset = lock.getClass().getMethod("resetApplication");
        reset.invoke(lock);

        restart();
        assertTrue(Emulator.formText().contains("Hosgeldiniz."));
        assertEquals("CIKIS|DEVAM|", Emulator.commands());
    }
}
