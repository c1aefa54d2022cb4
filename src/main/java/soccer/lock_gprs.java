/*
 * Gates the game behind a purchase code kept in two record stores. On start, proccess reads the
 * unlock state; "true" starts the game through the parent MIDlet. "Connect" with a stored lock
 * code shows the code entry screen. Any other state makes a new lock code from a fixed prefix and
 * the current time, stores it, and offers a continue command. commandAction routes the commands:
 * continue starts a connection with the lock code, proccessMsg turns its result into a stored
 * state and a screen, and unlock checks the typed number against the lock code. Every record
 * access must first call openRecStore, which sets the shared rs.
 */
package soccer;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Purchase lock shown before the game starts. The unlock state and the generated
 * lock code are kept in the record store; once unlocked the game starts directly.
 */
public class lock_gprs extends midlet implements CommandListener {

    /**
     * Display of this MIDlet, set by initScreen.
     */
    public static Display m_display;

    private Form fmMain;

    private Command cmdExit;
    private Command cmdUnlock;
    private Command cmdConnect;

    private TextField tfUnlockKey;

    /**
     * Fixed three-digit prefix combined with three time digits to seed each new lock code.
     */
    private static final String CONST_LOCKID = "643";
    private static final String CONST_APPNAME = "Futbol Arena";
    private static final String CONST_SERVICE_NUMBER = "9999";

    /**
     * lockCode is the stored code tied to this install, read or created in proccess and checked in
     * checkUnlockCode; unlockCode holds the last number the user typed.
     */
    private static String lockCode;
    private static String unlockCode;
    private static String generatedLockCode;

    /**
     * Names of the two record stores: one holds the state "true", "false", "Connect" or
     * "NotConnect", the other the lock code.
     */
    private static String rms_isUnlock = "rms_isUnlock";
    private static String rms_lockCode = "rms_lockCode";

    /**
     * Store opened by the last openRecStore call; writeRecord closes it, so each write needs a
     * fresh open.
     */
    private RecordStore rs;

    /**
     * Once true, commandAction ignores all commands because the game now owns the display.
     */
    private boolean unlock = false;

    private int digit;

    /**
     * Sets the state to "false", which proccess treats like any non-"true" state, so the next
     * start shows the lock again.
     */
    public void resetApplication() {
        try {
            openRecStore(lock_gprs.rms_isUnlock);
            writeRecord("false");
        } catch (Exception e) {
        }
    }

    /**
     * Builds the single form reused by every lock screen, starting with just an exit command; 7 is
     * Command.EXIT.
     */
    private void initScreen() {
        lock_gprs.m_display = Display.getDisplay(this);

        this.fmMain = new Form(" ZENTRA MOBIL ");

        this.cmdExit = new Command("CIKIS", 7, 0);

        this.fmMain.addCommand(this.cmdExit);
        this.fmMain.setCommandListener(this);

        lock_gprs.m_display.setCurrent(this.fmMain);
    }

    /**
     * Scrambles a numeric code whose last three digits drive the scrambling. For "643125": bass
     * "643", digits 1, 2, 5; the prefix becomes 7, 6, 8, giving "5768125". The last digit is
     * dropped, then the digit sum 29 mod 10 appends 9, giving "5768129".
     */
    private String convertCode(String i_code) {
        String out = "";
        try {
            String code = i_code;

            // A prefix of other than one to three digits leaves out empty, so the substring below
            // throws and "" is returned.
            int kisim = code.length() - 3;
            String bass = "";
            String sonc = "";
            bass = code.substring(0, kisim);
            sonc = code.substring(kisim);
            // bt, ot and yt are the last, middle and first of the final three digits; each is
            // added mod 10 to the matching prefix digit counted from the right.
            int bt = Integer.parseInt(sonc.substring(sonc.length() - 1));
            int ot = Integer.parseInt(sonc.substring(sonc.length() - 2, sonc.length() - 1));
            int yt = Integer.parseInt(sonc.substring(sonc.length() - 3, sonc.length() - 2));

            int nt = 0;
            if (bass.length() == 1) {
                nt = (Integer.parseInt(bass) + bt) % 10;
                out = out + bt + nt + sonc;
            } else if (bass.length() == 2) {
                String b1 = bass.substring(0, 1);
                String b2 = bass.substring(1);
                b1 = (Integer.parseInt(b1) + ot) % 10 + "";
                b2 = (Integer.parseInt(b2) + bt) % 10 + "";
                out = out + bt + b1 + b2 + sonc;
            } else if (bass.length() == 3) {
                String b1 = bass.substring(0, 1);
                String b2 = bass.substring(1, 2);
                String b3 = bass.substring(2);
                b1 = (Integer.parseInt(b1) + yt) % 10 + "";
                b2 = (Integer.parseInt(b2) + ot) % 10 + "";
                b3 = (Integer.parseInt(b3) + bt) % 10 + "";
                out = out + bt + b1 + b2 + b3 + sonc;
            }
            // The last character is replaced by a check digit, the sum of the remaining digits mod
            // 10.
            out = out.substring(0, out.length() - 1);
            int a = 0;
            for (int j = 0; j < out.length(); j++) {
                String cr = out.charAt(j) + "";
                a = a + Integer.parseInt(cr);
            }
            a = a % 10;
            out = out + a;
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * Accepts the typed number only if it equals (lockCode * 10421 + 1) mod 10^n, where n is the
     * length of lockCode, so a 7-digit lock code gives a modulus of 10,000,000. The product is
     * computed in long because a 7-digit code times 10421 exceeds the int range. Empty or
     * non-numeric input throws and yields false.
     */
    private boolean checkUnlockCode(String a) {
        try {
            int b = Integer.parseInt(a);
            String n = lock_gprs.lockCode;
            int len = n.length();
            // t ends up as 10 raised to the length of lockCode, so leading zeros in the stored
            // code still count.
            int t = 1;
            for (int i = 0; i < len; i++) {
                t = t * 10;
            }
            if (((Long.parseLong(n) * 10421) + 1) % t == b) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * An empty store reads as "", which is neither "true" nor "Connect", so a first run always
     * creates a new lock code.
     */
    private void proccess() {
        try {
            openRecStore(lock_gprs.rms_isUnlock);
            String status = readRecord();
            if (status.equals("true")) {
                unlock = true;
                super.startApp();
            } else if (true) {
                initScreen();
                openRecStore(lock_gprs.rms_lockCode);
                lockCode = readRecord();
                // The code entry screen is shown only when a purchase was already requested and a
                // lock code survives; otherwise a fresh code replaces the old one.
                if (status.equals("Connect") && lockCode.length() > 0) {
                    buildScreen(false);
                } else if (true) {
                    try {
                        // The state is written before the new code so that an interrupted start
                        // still leads to a new code next time.
                        openRecStore(lock_gprs.rms_isUnlock);
                        writeRecord("NotConnect");
                    } catch (Exception e) {
                    }

                    // For example, a time ending in 125 gives convertCode("643125").
                    lockCode = convertCode(lock_gprs.CONST_LOCKID + getMilliSecond(3));

                    try {
                        openRecStore(lock_gprs.rms_lockCode);
                        writeRecord(lockCode);
                    } catch (Exception e) {
                    }

                    // Clears any earlier items so the welcome text is not appended twice.
                    while (fmMain.size() > 0) {
                        fmMain.delete(0);
                    }
                    fmMain.append(lock_gprs.CONST_APPNAME);
                    this.cmdConnect = new Command("DEVAM", 1, 1);
                    fmMain.append("Hosgeldiniz.");
                    fmMain.append("\nOyununuz, " +
                            "Zentra Mobil" +
                            " Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
                    fmMain.append("\nDetayli bilgi: www.zentramobil.example");
                    fmMain.addCommand(this.cmdExit);
                    fmMain.addCommand(this.cmdConnect);
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Returns the last adet digits of the current time in milliseconds, so 3 gives a value from
     * "000" to "999".
     */
    private String getMilliSecond(int adet) {
        String out = "";
        String ts = Long.toString(new Date().getTime());
        out = ts.substring(ts.length() - adet);
        return out;
    }

    private void buildConnectingScreen() {
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }
        fmMain.append(lock_gprs.CONST_APPNAME);
        fmMain.append("\n" +
                "Oyununuzun kurulum islemleri gerceklestiriliyor.\n");
        fmMain.append("\nLutfen bekleyin...");
    }

    /**
     * Rebuilds the code entry screen; wrong chooses the retry text. The commands are created anew
     * and stored in the fields because commandAction compares by reference with those fields.
     */
    private void buildScreen(boolean wrong) {
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }

        // Each removal is wrapped on its own so that one failure does not stop the others.
        try {
            fmMain.removeCommand(this.cmdUnlock);
        } catch (Exception e) {
        }
        try {
            fmMain.removeCommand(this.cmdConnect);
        } catch (Exception e) {
        }
        try {
            fmMain.removeCommand(this.cmdExit);
        } catch (Exception e) {
        }

        if (wrong) {
            fmMain.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");
            this.cmdUnlock = new Command("Tekrar dene", 1, 0);
        } else {
            fmMain.append("" +
                    "Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir." +
                    " Lutfen sifrenizi girerek islemlerinizi tamamlayin.");
            this.cmdUnlock = new Command("Devam", 1, 0);
        }

        // Numeric field limited to 10 characters, which keeps a valid number within int for
        // checkUnlockCode.
        this.tfUnlockKey = new TextField("Sifre : ", "", 10, TextField.NUMERIC);
        fmMain.append(this.tfUnlockKey);

        this.cmdConnect = new Command("Yeni sifre al", 1, 1);
        this.cmdExit = new Command("CIKIS", 1, 2);

        fmMain.addCommand(this.cmdUnlock);
        fmMain.addCommand(this.cmdConnect);
        fmMain.addCommand(this.cmdExit);
    }

    /**
     * Leaves only an exit command; the game itself starts through proccess on the next launch,
     * once the state reads "true".
     */
    private void buildScreenFinal() {
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }

        try {
            fmMain.removeCommand(this.cmdUnlock);
        } catch (Exception e) {
        }
        try {
            fmMain.removeCommand(this.cmdConnect);
        } catch (Exception e) {
        }
        try {
            fmMain.removeCommand(this.cmdExit);
        } catch (Exception e) {
        }

        fmMain.append("" +
                "Oyununuzun kurulum islemi basariyla tamamlandi. Baslamak icin lutfen bu sayfadan cikip uygulamayi tekrar baslatin.");

        this.cmdExit = new Command("CIKIS", 1, 2);

        fmMain.addCommand(this.cmdExit);
    }

    /** Handles the reply of the connection: "true", "false" or anything else as an error. */
    public void proccessMsg(String msg) {
        // "true" stores the unlocked state; "false" stores "Connect" so a restart returns to code
        // entry; anything else stores "NotConnect" so a restart makes a new code.
        if (msg.equals("true")) {
            try {
                openRecStore(lock_gprs.rms_isUnlock);
                writeRecord(msg);
            } catch (Exception e) {
            }
            try {
                buildScreenFinal();
            } catch (Exception e) {
            }
        } else if (msg.equals("false")) {
            try {
                openRecStore(lock_gprs.rms_isUnlock);
                writeRecord("Connect");
            } catch (Exception e) {
            }
            buildScreen(false);
        } else if (true) {
            try {
                openRecStore(lock_gprs.rms_isUnlock);
                writeRecord("NotConnect");
            } catch (Exception e) {
            }
            errorScreen();
        }
    }

    /**
     * All start-up logic runs through proccess, which calls the parent startApp only when the
     * stored state is "true".
     */
    public void startApp() {
        proccess();
    }

    public void pauseApp() {
        try {
            super.pauseApp();
        } catch (Exception e) {
        }
    }

    public void destroyApp(boolean unconditional) {
        try {
            super.destroyApp(unconditional);
        } catch (Exception e) {
        }
    }

    public void exitMidlet() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Dispatches by comparing the command with the current fields, so it relies on each screen
     * having stored the commands it added.
     */
    public void commandAction(Command c, Displayable d) {
        if (unlock) {
            return;
        }

        if (c == this.cmdExit) {
            exitMidlet();
        } else if (c == this.cmdUnlock) {
            unlockCode = tfUnlockKey.getString();

            if (checkUnlockCode(unlockCode)) {
                try {
                    openRecStore(lock_gprs.rms_isUnlock);
                    writeRecord("true");
                } catch (Exception e) {
                }
                // Set before starting the game so that later commands on the old form are ignored.
                unlock = true;
                try {
                    super.startApp();
                } catch (Exception e) {
                }
            } else {
                buildScreen(true);
            }
        } else if (c == this.cmdConnect) {
            buildConnectingScreen();
            // Shows the waiting text first, then passes this MIDlet and the stored lock code to a
            // new connect object.
            new connect(this, lock_gprs.lockCode);
        }
    }

    /**
     * Replaces the continue command with a retry command that shares the same field, so pressing
     * it starts a new connection.
     */
    public void errorScreen() {
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }
        fmMain.append(lock_gprs.CONST_APPNAME);
        fmMain.append("\nBaglanti Hatasi!\n");
        fmMain.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");
        try {
            fmMain.removeCommand(this.cmdConnect);
        } catch (Exception e) {
        }
        this.cmdConnect = new Command("Tekrar dene", 1, 1);
        fmMain.addCommand(this.cmdConnect);
    }

    /**
     * Opens the store, creating it if absent; a failure leaves rs as it was.
     */
    private void openRecStore(String RMS) {
        try {
            rs = RecordStore.openRecordStore(RMS, true);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps a single record: record 1 is overwritten when one exists, otherwise one is added, and
     * the store is closed afterwards.
     */
    private boolean writeRecord(String str) throws Exception {
        boolean b_return = true;
        byte[] rec = str.getBytes();
        if (rs.getNumRecords() > 0) {
            rs.setRecord(1, rec, 0, rec.length);
        } else {
            rs.addRecord(rec, 0, rec.length);
        }
        closeRecords();
        return b_return;
    }

    /**
     * Joins every record into one string, reading each through a 100-byte buffer.
     */
    private String readRecord() throws Exception {
        String s_return = "";
        byte[] recData = new byte[100];
        int len;
        if (rs.getNumRecords() > 0) {
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                len = rs.getRecord(i, recData, 0);
                s_return = s_return + (new String(recData, 0, len));
            }
        } else {
            closeRecords();
            return s_return;
        }
        return s_return;
    }

    /**
     * Close errors are ignored.
     */
    private void closeRecords() {
        try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
