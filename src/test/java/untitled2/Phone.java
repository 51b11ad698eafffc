package untitled2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;

/**
 * Starts untitled2.MIDletMain once per JVM in MicroEmulator's headless mode, as the phone does,
 * and drives its canvas with keys. What it sees of the intro is kept for the start test.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static boolean started;
    static boolean introOpenResourceNull;
    static long introCurrentTime = -1;
    static int firstState = -1;

    static synchronized GameCanvas start() throws Exception {
        if (!started) {
            started = true;
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "untitled2.MIDletMain"});
            // Seen while the first canvas plays the intro, before MIDletMain.initialize has run.
            introOpenResourceNull = GameCanvas.openResource(GameCanvas.class, "/map_0.csv") == null;
            introCurrentTime = GameCanvas.currentTime();
            if (MIDletMain.instance != null)
                throw new IllegalStateException("the intro was over before it could be seen");
            await("the second canvas", 60000, new Condition() {
                public boolean holds() { return MIDletMain.instance != null && MIDletMain.instance.screen != null; }
            });
            firstState = MIDletMain.instance.screen.gameState;
        }
        return MIDletMain.instance == null ? null : MIDletMain.instance.screen;
    }

    static GameCanvas screen() {
        return MIDletMain.instance.screen;
    }

    static boolean isCurrent() {
        return Display.getDisplay(MIDletMain.instance).getCurrent() == screen();
    }

    /** The phone's own key path: the canvas gets keyPressed and keyReleased on the event thread. */
    static DisplayAccess keys() {
        return MIDletBridge.getMIDletAccess(MIDletMain.instance).getDisplayAccess();
    }

    static void press(int keyCode) throws InterruptedException {
        hold(keyCode, 1);
    }

    /** Presses and holds for n frames of the run loop. */
    static void hold(int keyCode, int n) throws InterruptedException {
        DisplayAccess keys = keys();
        keys.keyPressed(keyCode);
        frames(n);
        keys.keyReleased(keyCode);
        frames(1);
    }

    /** Waits about n frames of the 100 ms run loop. */
    static void frames(int n) throws InterruptedException {
        Thread.sleep(n * 110L);
    }

    interface Condition {
        boolean holds();
    }

    static void await(String what, Condition c) throws InterruptedException {
        await(what, 30000, c);
    }

    static void await(String what, long millis, Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    static void awaitState(final int state) throws InterruptedException {
        await("state " + state, new Condition() {
            public boolean holds() { return screen().gameState == state; }
        });
    }

    /** From the title or the menu to the menu with the game images loaded. */
    static void toMenu() throws InterruptedException {
        if (screen().gameState == 0)
            press(Canvas.KEY_NUM5);
        awaitState(1);
    }

    /** Moves the menu's selection to a button. */
    static void moveTo(int index) throws InterruptedException {
        while (screen().menuIndex > index)
            press(UP);
        while (screen().menuIndex < index)
            press(DOWN);
    }

    /** From the menu to a new battle on level 0 as character, past the opening dialog. */
    static void newGame(int character) throws InterruptedException {
        final GameCanvas s = screen();
        toMenu();
        moveTo(0);
        press(FIRE);
        awaitState(2);
        press(character == 0 ? UP : DOWN);
        press(FIRE);
        awaitState(4);
        await("the opening dialog to end", new Condition() { public boolean holds() { return !s.introShowing; } });
    }

    /** Puts a ball where the level would start it. */
    static void place(unnamed.Ball ball, int x, int y) {
        ball.x = x;
        ball.y = y;
        ball.sprite.setPosition(x, y);
    }
}
