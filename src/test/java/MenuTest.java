/*
 * Drives the main menu, its screens and the in-game menu with Phone's key presses, and checks each
 * step by reading canvas fields through reflection. Each test starts its own MIDlet through Phone,
 * and the After method sets quitting so that one test's game loop does not run on into the next.
 * The choose helper presses RIGHT until menuIndex reaches the wanted item and then selects it, so
 * it relies on the index wrapping from 5 back to 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /**
     * The loop ends only when menuIndex equals item, so item must be an index the menu can reach;
     * this works from any starting index.
     */
    private void choose(final int item) throws Exception {
        while (phone.num("menuIndex") != item) {
            phone.press(Phone.RIGHT);
        }
        phone.press(Phone.SELECT);
    }

    @Test
    public void mainMenuMovesThroughSixItemsAndWrapsAtBothEnds() throws Exception {
        phone = Phone.atMenu();
        // From index 0, LEFT wraps to the last of six items, 5, and RIGHT from there wraps back to
        // 0.
        phone.press(Phone.LEFT);
        phone.expect("menuIndex", 5);
        phone.press(Phone.RIGHT);
        phone.expect("menuIndex", 0);
        // Key code 54 steps right as RIGHT does: five presses walk 0 to 5, and the sixth press,
        // below, wraps to 0.
        for (int i = 1; i <= 5; i++) {
            phone.press(54);
            phone.expect("menuIndex", i);
        }
        phone.press(54);
        phone.expect("menuIndex", 0);
    }

    @Test
    public void levelSelectOffersOnlyStageOneOnAFirstRunAndStartsItsIntro() throws Exception {
        phone = Phone.atMenu();
        // Item 1 opens level select, state 9; with no save data only stage 1 is offered, so RIGHT
        // then LEFT leaves levelChoice at 1.
        choose(1);
        phone.expect("state", 9);
        phone.press(Phone.RIGHT);
        phone.press(Phone.LEFT);
        phone.expect("levelChoice", 1);
        phone.press(Phone.SOFT_LEFT);
        phone.expect("state", 1);
        // SELECT on item 1 reopens level select, and SOFT_RIGHT there starts the chosen stage at
        // its intro, phase 0.
        phone.press(Phone.SELECT);
        phone.press(Phone.SOFT_RIGHT);
        phone.expect("state", 5);
        phone.expect("phase", 0);
        phone.expect("stage", 1);
    }

    @Test
    public void levelSelectWrapsBetweenOneAndTheSavedStage() throws Exception {
        phone = Phone.atMenu();
        // saveData's first byte holds the saved stage, here 3, so choices wrap between 1 and 3:
        // LEFT from 1 gives 3 and RIGHT from 3 gives 1.
        Phone.set(phone.canvas, "saveData", new byte[] { 3 });
        choose(1);
        phone.press(Phone.LEFT);
        phone.expect("levelChoice", 3);
        phone.press(Phone.RIGHT);
        phone.expect("levelChoice", 1);
        // One more RIGHT gives choice 2; after SELECT, expect waits up to three seconds for stage
        // 2 to reach play, phase 10.
        phone.press(Phone.RIGHT);
        phone.press(Phone.SELECT);
        phone.expect("stage", 2);
        phone.expect("phase", 10);
    }

    @Test
    public void helpPagesWrapAndTheNextVisitStartsOnPageOne() throws Exception {
        phone = Phone.atMenu();
        // Item 2 is help, state 4, with pages 0 to 2: UP from page 0 wraps to 2 and DOWN from 2
        // wraps to 0.
        choose(2);
        phone.expect("state", 4);
        phone.press(Phone.UP);
        phone.expect("helpPage", 2);
        phone.press(Phone.DOWN);
        phone.expect("helpPage", 0);
        // Key code 56 steps forward as DOWN does, 0 to 1 to 2.
        phone.press(56);
        phone.press(56);
        phone.expect("helpPage", 2);
        // Painting the last page once makes any error in drawing it fail the test.
        phone.screen();
        phone.press(Phone.SOFT_LEFT);
        phone.expect("state", 1);
        // Help reopens at page 0 although it was left on page 2.
        phone.press(Phone.SELECT);
        phone.expect("state", 4);
        phone.expect("helpPage", 0);
    }

    @Test
    public void aboutScrollsIn18PixelStepsWithinItsBoundsAndResetsOnReturn() throws Exception {
        phone = Phone.atMenu();
        // Item 3 is about, state 6, whose text starts at scrollY 10, also its upper bound, so UP
        // leaves it there.
        choose(3);
        phone.expect("state", 6);
        phone.press(Phone.UP);
        phone.expect("scrollY", 10);
        // Each DOWN moves the text up 18 pixels, 10 to -8 to -26 to -44; -44 is the lower bound,
        // so the fourth DOWN changes nothing.
        final int[] expected = { -8, -26, -44, -44 };
        for (int i = 0; i < expected.length; i++) {
            phone.press(Phone.DOWN);
            phone.expect("scrollY", expected[i]);
        }
        // UP moves it back 18, -44 to -26, and leaving with SOFT_LEFT resets scrollY to 10.
        phone.press(Phone.UP);
        phone.expect("scrollY", -26);
        phone.press(Phone.SOFT_LEFT);
        phone.expect("state", 1);
        phone.expect("scrollY", 10);
    }

    @Test
    public void optionsToggleTheSoundBoxAndTheChoiceHolds() throws Exception {
        phone = Phone.atMenu();
        choose(4);
        phone.expect("state", 3);
        // The pixel at 63,97 lies inside the sound box: white before SOFT_RIGHT, red after it.
        assertEquals(0xffffff, Phone.at(phone.screen(), 88 - 30 + 5, 102 - 10 + 5));
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(0xff0000, Phone.at(phone.screen(), 88 - 30 + 5, 102 - 10 + 5));
        phone.press(Phone.SOFT_LEFT);
        phone.expect("state", 1);
        phone.press(Phone.SELECT);
        phone.expect("state", 3);
        // After leaving options and returning, muted still reads false, so the toggled choice was
        // kept.
        assertFalse((Boolean) phone.get("muted"));
    }

    @Test
    public void exitEndsTheMidletAndMicroEmulatorShowsItsLauncher() throws Exception {
        phone = Phone.atMenu();
        // Item 5 exits; the test waits up to three seconds for MicroEmulator's launcher to become
        // the current context.
        choose(5);
        Phone.waitUntil(() -> MIDletBridge.getMIDletContext().isLauncher(), 3000);
        assertTrue((Boolean) phone.get("quitting"));
    }

    @Test
    public void leftSoftKeyPausesPlayAndResumesWhereItStopped() throws Exception {
        phone = Phone.inStage();
        // SOFT_LEFT pauses play at phase 40: a 300 ms RIGHT hold changes neither the timer nor the
        // hero's x of 0, while after resuming, phase 10, the same hold moves him.
        phone.press(Phone.SOFT_LEFT);
        phone.expect("phase", 40);
        final int timer = phone.num("timer");
        phone.hold(Phone.RIGHT, 300);
        assertEquals(timer, phone.num("timer"));
        assertEquals(0, ((Hero) phone.get("hero")).getX());
        phone.press(Phone.SOFT_LEFT);
        phone.expect("phase", 10);
        phone.hold(Phone.RIGHT, 300);
        assertTrue(((Hero) phone.get("hero")).getX() > 0);
    }

    @Test
    public void inGameMenuHasAResumeItemThatReturnsToTheSameStagePositionAndHealth() throws Exception {
        phone = Phone.inStage();
        final Hero hero = (Hero) phone.get("hero");
        phone.hold(Phone.RIGHT, 300);
        hero.health = 7;
        final int x = hero.getX();
        // SOFT_RIGHT in play opens the menu at a seventh item, index 6, which wraps with the
        // others: RIGHT from 6 gives 0 and LEFT from 0 gives 6.
        phone.press(Phone.SOFT_RIGHT);
        phone.expect("state", 1);
        phone.expect("menuIndex", 6);
        phone.press(Phone.RIGHT);
        phone.expect("menuIndex", 0);
        phone.press(Phone.LEFT);
        phone.expect("menuIndex", 6);
        // SELECT on item 6 returns to stage 1 in play with the noted x and health 7 unchanged.
        phone.press(Phone.SELECT);
        phone.expect("state", 5);
        phone.expect("phase", 10);
        phone.expect("stage", 1);
        assertEquals(x, hero.getX());
        assertEquals(7, hero.health);
    }
}
