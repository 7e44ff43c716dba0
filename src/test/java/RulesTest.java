/*
 * Starts one stage 1 game for the whole class, shared by its tests and stopped after the last. The
 * hero's tick is tested on a Hero built apart, the shot on the shared game with a wall flag added
 * to its map, and collision on a StageMap loaded for stage 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that play rests on: the hero's tick, shots against walls, map collision. */
public class RulesTest {

    private static Phone phone;

    @BeforeClass
    public static void startStageOne() throws Exception {
        phone = Phone.inStage();
    }

    @AfterClass
    public static void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void heroTickCountsModeToReadyDiesAtZeroHealthAndEndsTheBlink() throws Exception {
        // Each applyGravity is one tick; mode rises by 2 a tick up to readyMode.
        final Hero hero = new Hero(Image.createImage(343, 32), 49, 32);
        for (int tick = 1; tick <= 6; tick++) {
            hero.applyGravity();
            assertEquals(Math.min(2 * tick, hero.readyMode), hero.mode);
        }
        // hurt holds through 14 ticks and ends on the 15th, and onTrap has been cleared by then.
        hero.hurt = true;
        hero.onTrap = true;
        for (int tick = 1; tick < 15; tick++) {
            hero.applyGravity();
            assertTrue(hero.hurt);
        }
        assertFalse(hero.onTrap);
        hero.applyGravity();
        assertFalse(hero.hurt);
        assertEquals(0, hero.dead);
        // Two ticks at zero health give dead 1 and deathTimer 2; setMode(1) then restores him with
        // lives 0, health 3 and dead 0.
        hero.health = 0;
        hero.applyGravity();
        hero.applyGravity();
        assertEquals(1, hero.dead);
        assertEquals(2, hero.deathTimer);
        hero.setMode(1);
        assertEquals(0, hero.lives);
        assertEquals(3, hero.health);
        assertEquals(0, hero.dead);
    }

    @Test
    public void aShotIsFreedOnHittingAWall() throws Exception {
        final Hero hero = phone.hero();
        final StageMap map = phone.map();
        // The 16-pixel tile row 18 pixels below the hero's top; a wall flag at column 6 of it lies
        // in his shot's way.
        final int row = (hero.getY() + 18 - map.getMapY()) / 16;
        phone.between(() -> map.background.setFlag(6, row, 1));
        Phone.waitUntil(() -> hero.mode == hero.readyMode, 2000);
        phone.hold(57, 60);
        final Shot axe = ((Shot[]) phone.get("axes"))[0];
        int furthest = 0;
        Phone.waitUntil(() -> !axe.free, 1000);
        while (!axe.free) {
            furthest = Math.max(furthest, axe.getX());
            Thread.sleep(5);
        }
        // The axe passed x 40 and got no further than column 6's right edge, 6 * 16 + 16 = 112.
        assertTrue("freed at the wall, x " + furthest, furthest > 40 && furthest <= 6 * 16 + 16);
    }

    @Test
    public void mapCollisionCountsTouchingTileEdgesOnly() throws Exception {
        final StageMap map = new StageMap();
        map.loadStage(1);
        // Floor top in screen y: a 16-pixel box whose bottom touches it counts as blocked, one
        // pixel higher it does not.
        final int ground = map.getMapY() + 240;
        final Shot box = new Shot(Image.createImage(16, 16), 16, 16);
        box.setPosition(0, ground - 16);
        assertTrue(map.isBlocked(box, 1));
        box.setPosition(0, ground - 17);
        assertFalse(map.isBlocked(box, 1));
        assertTrue(map.blockedAt(box, 1, 0, 16, 16, 1));
        assertFalse(map.blockedAt(box, 1, 0, 15, 16, 0));
        final int ledgeTop = map.getMapY() + 176;
        // A box at 240 touches the ledge's left edge at 256 and counts, at 239 it does not; at 351
        // it is blocked, at 352 it is not.
        box.setPosition(256 - 16, ledgeTop);
        assertTrue("touching the ledge's left edge", map.isBlocked(box, 1));
        box.setPosition(256 - 17, ledgeTop);
        assertFalse(map.isBlocked(box, 1));
        box.setPosition(351, ledgeTop);
        assertTrue(map.isBlocked(box, 1));
        box.setPosition(352, ledgeTop);
        assertFalse("the scan starts at the box's own column", map.isBlocked(box, 1));
    }
}
