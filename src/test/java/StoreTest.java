/*
 * Checks the store opened after a stage is cleared, the saved stage kept in record store mmlevel,
 * and whether music plays. shop clears the stage with Phone.clearStage and waits through the
 * background slide until backgroundPhase reaches 60, when the store sells. Spells are bought with
 * SOFT_RIGHT for gold; SOFT_LEFT leaves for the next stage and raises the saved stage, never
 * lowering it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

public class StoreTest {

    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /** Clears the stage and waits in the store while its background slides in and until it sells. */
    private void shop() throws Exception {
        phone.clearStage();
        Phone.waitUntil(() -> phone.num("state") == 8, 5000);
        Phone.waitUntil(() -> phone.num("backgroundPhase") == 10 && phone.num("timer") == 7, 2000);
        Phone.waitUntil(() -> phone.num("backgroundPhase") == 60, 5000);
    }

    @Test
    public void storeSellsLockedSpellsForGoldAndTheNextStageOffersThem() throws Exception {
        phone = Phone.inStage();
        final Hero hero = phone.hero();
        hero.gold = 4000;
        shop();
        final int[] screen = phone.screen();
        // Three spell slots, 43 pixels apart from y 40, are drawn; a fourth position stays black.
        for (int slot = 0; slot < 3; slot++) {
            assertEquals("slot " + slot, 0x406858, Phone.at(screen, 12, 40 + 43 * slot + 2));
        }
        assertEquals("no fourth slot", 0x000000, Phone.at(screen, 12, 40 + 43 * 3 + 2));
        // selectedSpell ranges over 2 to 4, one per slot: UP from 2 wraps to 4, and key code 56
        // from 4 wraps back to 2.
        phone.press(Phone.DOWN);
        phone.expect("selectedSpell", 2);
        phone.press(Phone.UP);
        phone.expect("selectedSpell", 4);
        phone.press(56);
        phone.expect("selectedSpell", 2);
        // SELECT with 4000 gold buys nothing; holding SOFT_RIGHT with 20000 unlocks spell 2, index
        // 1, and takes 10000 once however long it is held.
        phone.press(Phone.SELECT);
        Thread.sleep(200);
        assertEquals(4000, hero.gold);
        assertFalse(hero.spellUnlocked[1]);
        hero.gold = 20000;
        phone.hold(Phone.SOFT_RIGHT, 300);
        Phone.waitUntil(() -> hero.spellUnlocked[1], 1000);
        assertEquals("the price is taken off once", 10000, hero.gold);
        phone.press(Phone.SELECT);
        Thread.sleep(200);
        assertEquals("an unlocked spell is not sold again", 10000, hero.gold);
        // Leaving starts stage 2 through its intro, phase 0, into play, where key code 42 now
        // cycles spell types 1 and the bought 2.
        phone.press(Phone.SOFT_LEFT);
        phone.expect("state", 5);
        phone.expect("stage", 2);
        phone.expect("phase", 0);
        phone.expect("phase", 10);
        phone.press(42);
        phone.expect("spellType", 2);
        phone.press(42);
        phone.expect("spellType", 1);
        shop();
        // With every spell unlocked, DOWN then UP brings selection back to 2.
        hero.spellUnlocked[2] = hero.spellUnlocked[3] = true;
        phone.press(Phone.DOWN);
        phone.press(Phone.UP);
        phone.expect("selectedSpell", 2);
        phone.press(Phone.SOFT_LEFT);
        phone.expect("stage", 3);
    }

    @Test
    public void theSavedStageIsRaisedByLeavingTheStoreAndOfferedAfterARestart() throws Exception {
        // user.home points to a new temporary directory, so the file record store starts empty and
        // its .microemulator folder can be checked there.
        final File home = Files.createTempDirectory("phone").toFile();
        System.setProperty("user.home", home.getPath());
        phone = Phone.inStage("--rms", "file");
        shop();
        phone.press(Phone.SOFT_LEFT);
        phone.expect("stage", 2);
        phone.stop();
        assertTrue(new File(home, ".microemulator").isDirectory());
        // After a restart with the same store, level select offers stages 1 and 2: RIGHT goes 1 to
        // 2 and wraps back to 1.
        phone = Phone.atMenu("--rms", "file");
        phone.press(Phone.RIGHT);
        phone.press(Phone.SELECT);
        phone.expect("state", 9);
        phone.press(Phone.RIGHT);
        phone.expect("levelChoice", 2);
        phone.press(Phone.RIGHT);
        phone.expect("levelChoice", 1);
    }

    @Test
    public void leavingTheStoreNeverLowersTheSavedStage() throws Exception {
        phone = Phone.inStage();
        // Record 1 of mmlevel is set to 3 beforehand; leaving stage 1's store would give 2, yet
        // the record still reads 3.
        final RecordStore store = RecordStore.openRecordStore("mmlevel", true);
        store.setRecord(1, new byte[] { 3 }, 0, 1);
        store.closeRecordStore();
        shop();
        phone.press(Phone.SOFT_LEFT);
        phone.expect("stage", 2);
        final RecordStore after = RecordStore.openRecordStore("mmlevel", true);
        assertEquals(3, after.getRecord(1)[0]);
        after.closeRecordStore();
    }

    @Test
    public void musicStartsInPlayWithSoundOnAndStopsWhenSwitchedOff() throws Exception {
        phone = Phone.atMenu();
        options();
        // With sound switched on, RIGHT twice from options goes 4 to 5 to 0, and SELECT starts a
        // new game.
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        phone.press(Phone.SELECT);
        phone.expect("phase", 10);
        // GameCanvas.music is a static Player; STARTED means it is playing.
        Phone.waitUntil(() -> GameCanvas.music.getState() == Player.STARTED, 2000);
        // SOFT_RIGHT opens the in-game menu at item 6; LEFT twice reaches options, sound is
        // switched off, and RIGHT twice goes 4 to 5 to 6, resume.
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.LEFT);
        phone.press(Phone.LEFT);
        options();
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        phone.press(Phone.SELECT);
        phone.expect("state", 5);
        Phone.waitUntil(() -> GameCanvas.music.getState() != Player.STARTED, 2000);
    }

    /** From the menu's options item: switches the sound box and returns to the menu. */
    private void options() throws Exception {
        while (phone.num("menuIndex") != 4) {
            phone.press(Phone.RIGHT);
        }
        phone.press(Phone.SELECT);
        phone.expect("state", 3);
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.SOFT_LEFT);
        phone.expect("state", 1);
    }
}
