package soccer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the built jar headless in MicroEmulator and drives it as a user would. */
public class Emulator {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6;

    static final String JAR = System.getProperty("game.jar", "target/soccer.jar");

    /** Record stores live in a fresh home folder, so that a restart in this JVM finds them. */
    static {
        try {
            System.setProperty("user.home", Files.createTempDirectory("home").toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the jar's own MIDlet, the lock, with the manifest's attributes. */
    public static MIDlet startLock() {
        return start(new String[] {"--rms", "file", new File(JAR).getAbsolutePath()});
    }

    /** Starts the game behind the lock, as the tries do. */
    public static MIDlet startGame() {
        return start(new String[] {"--rms", "file", "--appclasspath", new File(JAR).getAbsolutePath(), "soccer.midlet"});
    }

    static MIDlet start(String[] args) {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(args);
        for (int i = 0; i < 200 && (MIDletBridge.getCurrentMIDlet() == before || current() == null); i++) {
            sleep(50);
        }
        sleep(300);
        return MIDletBridge.getCurrentMIDlet();
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        try {
            return display().getCurrent();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /** The texts of the current form, one after the other. */
    public static String formText() {
        Form form = (Form) current();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                text.append(((StringItem) form.get(i)).getText());
            } else {
                text.append('[').append(form.get(i).getLabel()).append(']');
            }
        }
        return text.toString();
    }

    public static TextField textField() {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField) {
                return (TextField) form.get(i);
            }
        }
        return null;
    }

    /** The labels of the current screen's commands. */
    public static String commands() {
        StringBuilder labels = new StringBuilder();
        for (Object c : commandList()) {
            labels.append(((Command) c).getLabel()).append('|');
        }
        return labels.toString();
    }

    public static void command(String label) {
        for (Object c : commandList()) {
            if (((Command) c).getLabel().equals(label)) {
                display().commandAction((Command) c, current());
                sleep(200);
                return;
            }
        }
        throw new AssertionError("no command " + label + " in " + commands());
    }

    static Vector commandList() {
        try {
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            return (Vector) m.invoke(current());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            return rs.getNumRecords() == 0 ? "" : new String(rs.getRecord(1));
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Presses and releases a key, giving the game's thread a few frames after each. */
    public static void key(int code) {
        display().keyPressed(code);
        sleep(150);
        display().keyReleased(code);
        sleep(150);
    }

    public static void keys(int... codes) {
        for (int code : codes) {
            key(code);
        }
    }

    static Field field(String name) throws Exception {
        Class<?> c = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("soccer.SoccerGame");
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            return c.getField(name);
        }
    }

    /** A static of the running game (SoccerGame and its superclass GameCanvas). */
    public static Object game(String name) {
        try {
            return field(name).get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void setGame(String name, Object value) {
        try {
            field(name).set(null, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A field of an object of the game, public or not. */
    static Field field(Object target, String name) {
        for (Class<?> c = target.getClass();; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
    }

    public static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls a public method of an object of the game. */
    public static Object call(Object target, String name, Object... args) {
        try {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    return m.invoke(target, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static int gameInt(String name) {
        return (Integer) game(name);
    }

    /** From the main menu (cursor on Hizli Mac): both teams as they stand, up to the kickoff. */
    public static void startQuickMatch() {
        keys(FIRE, FIRE, FIRE);
        waitForKickoff();
    }

    /** Waits until the match that has just started is ready for its kickoff. */
    public static void waitForKickoff() {
        if (!waitFor(15, () -> gameInt("gameState") == 10)) {
            throw new AssertionError("no kickoff, gameState " + game("gameState"));
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to the given seconds for the condition; false if it never held. */
    public static boolean waitFor(double seconds, Condition condition) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.holds()) {
                    return true;
                }
            } catch (Exception e) {
                // not yet
            }
            sleep(50);
        }
        return false;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
