/*
 * The base game MIDlet. The constructor records the display and registers this instance with
 * GameCanvas. startApp calls GameUtils.burnRandom, starts the engine's game thread and shows the
 * statically created SoccerGame canvas. Subclasses reach the game through super.startApp().
 */
package soccer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Game MIDlet: holds the display and the game screen and starts the game thread.
 */
public class midlet extends MIDlet {

    public static Display display;
    /**
     * Created when the class loads, before the constructor registers the MIDlet.
     */
    public static GameCanvas engine = new SoccerGame();

    public midlet() {
        midlet.display = Display.getDisplay(this);
        GameCanvas.midlet = this;
    }

    public void destroyApp(boolean unconditional) {
    }

    public void exitGame() {
        try {
            destroyApp(true);
            notifyDestroyed();
        } catch (Exception e) {
        }
    }

    public void pauseApp() {
    }

    public void startApp() {
        GameUtils.burnRandom();

        midlet.engine.gameThread.start();
        midlet.display.setCurrent(midlet.engine);
    }
}
