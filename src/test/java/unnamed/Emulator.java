package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

/**
 * Test helper: starts MTOG once per test run under MicroEmulator's Headless host, as the host
 * starts it for a person, and waits until the splash has handed the display to MainView.
 */
final class Emulator {

    private static boolean started;

    static synchronized void start() throws Exception {
        if (!started) {
            started = true;
            Thread host = new Thread(new Runnable() {
                public void run() {
                    org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                            "--resizableDevice", "240", "320", "by.soltevio.mtog.core.midlet.MTOG"});
                }
            });
            host.setDaemon(true);
            host.start();
        }
        waitFor(new Condition() {
            public boolean holds() {
                return MainView.loaded && MainView.getMidlet() != null
                        && Display.getDisplay(MainView.getMidlet()).getCurrent() == MainView.getInstance();
            }
        });
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Polls for up to 30 s; fails the test when the condition never holds. */
    static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000L;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50L);
        }
    }

    static Widget screen() throws Exception {
        Field field = MainView.class.getDeclaredField("currentScreen");
        field.setAccessible(true);
        return (Widget) field.get(null);
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Presses keys on MainView, as the host does, and lets a few frames run after each. */
    static void press(int... keyCodes) throws Exception {
        for (int i = 0; i < keyCodes.length; i++) {
            MainView.getInstance().keyPressed(keyCodes[i]);
            Thread.sleep(150L);
        }
    }

    /** A tap: the pointer goes down and up at one place. */
    static void tap(int x, int y) throws Exception {
        MainView.getInstance().pointerPressed(x, y);
        MainView.getInstance().pointerReleased(x, y);
        Thread.sleep(150L);
    }

    /** A drag from one place to another, in one move. */
    static void drag(int x, int fromY, int toY) throws Exception {
        MainView.getInstance().pointerPressed(x, fromY);
        MainView.getInstance().pointerDragged(x, toY);
        MainView.getInstance().pointerReleased(x, toY);
        Thread.sleep(150L);
    }
}
