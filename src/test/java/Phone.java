import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet as MicroEmulator does, headless, and drives its canvas through
 * keyPressed and keyReleased as the phone's keys would.
 */
public final class Phone {

    /**
     * Key codes as the device profile sends them; digit keys come as character codes such as 53
     * for 5.
     */
    public static final int SOFT_LEFT = -21, SOFT_RIGHT = -22, UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, SELECT = -20;

    public final GameCanvas canvas;

    private Phone(final GameCanvas canvas) {
        this.canvas = canvas;
    }

    /** Starts a new MIDlet with the project's device profile; extra arguments go before it. */
    public static Phone start(final String... extra) throws Exception {
        // Kept so the wait below tells the new MIDlet from one an earlier test left in
        // Game.instance.
        final Game before = Game.instance;
        final String[] args = new String[extra.length + 5];
        System.arraycopy(extra, 0, args, 0, extra.length);
        // Extra options go ahead of these five and the MIDlet class Game goes last; with "--rms",
        // "file" the array holds 7 entries.
        System.arraycopy(new String[] { "--appclassloader", "system", "--device", "device/device.xml", "Game" }, 0, args, extra.length, 5);
        Headless.main(args);
        // Waits up to 20 s for a new instance that already has its canvas, which is read on the
        // next line.
        waitUntil(() -> Game.instance != before && Game.instance.canvas != null, 20000);
        return new Phone(Game.instance.canvas);
    }

    /** Starts the MIDlet, with start's extra arguments, and leaves the title for the main menu. */
    public static Phone atMenu(final String... extra) throws Exception {
        final Phone phone = start(extra);
        // The right soft key leaves the title at once.
        phone.press(SOFT_RIGHT);
        phone.expect("state", 1);
        return phone;
    }

    /** Starts a new game from the main menu and waits until stage 1 is in play. */
    public static Phone inStage(final String... extra) throws Exception {
        final Phone phone = atMenu(extra);
        phone.press(SELECT);
        phone.expect("state", 5);
        phone.expect("phase", 10);
        return phone;
    }

    /** Starts the MIDlet with progress saved up to the stage, and picks it in level select. */
    public static Phone inSavedStage(final int stage) throws Exception {
        final Phone phone = atMenu();
        set(phone.canvas, "saveData", new byte[] { (byte) stage });
        // RIGHT moves the menu from 0 to 1, level select; the choice starts at 1 and each RIGHT in
        // the loop adds one, so it ends on the stage.
        phone.press(RIGHT);
        phone.press(SELECT);
        for (int choice = 1; choice < stage; choice++) {
            phone.press(RIGHT);
        }
        phone.press(SELECT);
        phone.expect("stage", stage);
        phone.expect("phase", 10);
        return phone;
    }

    /** Clears the stage in play: its boss, brought beside the hero, falls to one blow. */
    public void clearStage() throws Exception {
        final Hero hero = hero();
        final Enemy[] enemies = (Enemy[]) get("enemies");
        final Enemy boss = enemies[enemies.length - 1];
        // A blow only lands once the hero can act again.
        waitUntil(() -> hero.mode == hero.readyMode, 2000);
        // With 1 health the boss falls to a single blow of 53, the 5 key.
        boss.health = 1;
        // Moved inside between so no frame runs while the position changes.
        between(() -> boss.setPosition(hero.getX() + 40, hero.getY()));
        hold(53, 60);
        expect("phase", 20);
    }

    /** Ends the game loop, so that the next MIDlet of the same JVM runs alone. */
    public void stop() throws Exception {
        set(canvas, "quitting", true);
    }

    public static void waitUntil(final Callable<Boolean> condition, final long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            // The deadline is checked only after a failed call, so a condition that is already
            // true returns at once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + millis + " ms");
            }
            Thread.sleep(5);
        }
    }

    /** A press that the game takes: the key stays down until a frame has read and cleared it. */
    public void press(final int keyCode) throws Exception {
        canvas.keyPressed(keyCode);
        // The array is fetched once, so this relies on keyStates keeping the same array; the wait
        // gives up after 3 s and releases anyway.
        final boolean[] keys = (boolean[]) get("keyStates");
        final long end = System.currentTimeMillis() + 3000;
        boolean down = true;
        while (down && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            down = false;
            for (int i = 0; i < keys.length; i++) {
                down |= keys[i];
            }
        }
        canvas.keyReleased(keyCode);
    }

    /** Waits, with a generous time-out, until the canvas field holds the value. */
    public void expect(final String name, final int value) throws Exception {
        try {
            waitUntil(() -> num(name) == value, 3000);
        }
        catch (AssertionError e) {
            throw new AssertionError(name + " expected " + value + " but was " + num(name));
        }
    }

    /**
     * Keeps the key down for the whole time, however many frames read it, then allows 60 ms for
     * the release to be seen.
     */
    public void hold(final int keyCode, final long millis) throws Exception {
        canvas.keyPressed(keyCode);
        Thread.sleep(millis);
        canvas.keyReleased(keyCode);
        Thread.sleep(60);
    }

    /** Changes the game between two frames, as a frame of its own would. */
    public void between(final Runnable change) {
        // Locking the canvas keeps the change from interleaving with code that synchronizes on it.
        synchronized (canvas) {
            change.run();
        }
    }

    public Hero hero() throws Exception {
        return (Hero) get("hero");
    }

    public StageMap map() throws Exception {
        return (StageMap) get("stageMap");
    }

    /** Reads a field of the canvas, or of an object it holds. */
    public Object get(final String name) throws Exception {
        return get(canvas, name);
    }

    public static Object get(final Object target, final String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    public int num(final String name) throws Exception {
        return ((Integer) get(name)).intValue();
    }

    public static void set(final Object target, final String name, final Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    /**
     * Searches the class, then each superclass; if none declares the name, the top class's lookup
     * failure is rethrown.
     */
    private static Field field(Class type, final String name) throws NoSuchFieldException {
        while (true) {
            try {
                final Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            }
            catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    /** Paints the canvas as the phone would and returns its pixels, row by row, as 0xRRGGBB. */
    public int[] screen() {
        // 176 by 204 is the screen size these tests assume, and at() uses the same width.
        final Image image = Image.createImage(176, 204);
        canvas.paint(image.getGraphics());
        final int[] rgb = new int[176 * 204];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 204);
        for (int i = 0; i < rgb.length; i++) {
            // Drops the alpha byte so pixels compare with plain 0xRRGGBB constants.
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    public static int at(final int[] screen, final int x, final int y) {
        // Row-major: y times the 176-pixel width, plus x.
        return screen[y * 176 + x];
    }
}
