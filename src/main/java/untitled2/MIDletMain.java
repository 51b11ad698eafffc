/*
 * Runs the MIDlet lifecycle around one GameCanvas. The first start builds a canvas and starts its
 * thread, while later starts and redisplay only put screen back on the display. initialize stores
 * the canvas in screen and this MIDlet in the static instance, which quit relies on.
 */
package untitled2;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class MIDletMain extends MIDlet {

    /**
     * Set only by initialize; quit clears it after notifying, so initialize must run before quit.
     */
    public static MIDletMain instance;
    public GameCanvas screen;
    // Zero until the first startApp; later calls only show the screen again
    public static int startCount = 0;

    public MIDletMain() {
    }

    public final void startApp() {
        if (startCount == 0) {
            new GameCanvas(this).startThread();
            startCount++;
        } else {
            this.showScreen();
        }
    }

    public final void pauseApp() {
        // Pausing sets gameState to 1 only while gameInProgress is on; otherwise it changes nothing.
        if (screen.gameInProgress == true){screen.gameState = 1;}
    }

    public final void destroyApp(boolean ignoreUnconditional) {
        this.screen.releaseAll();
        this.screen.running = false;
    }

    /**
     * destroyApp runs while instance is still set, and instance is nulled last.
     */
    public static final void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void initialize() {
        this.screen = new GameCanvas();
        instance = this;
    }

    public void showScreen() {
        Display.getDisplay(this).setCurrent(this.screen);
    }

    /**
     * Replaces screen and instance with a fresh no-argument GameCanvas but does not show it;
     * redisplay does that.
     */
    public void reset() {
        this.initialize();
    }

    public void redisplay() {
        this.showScreen();
    }
}
