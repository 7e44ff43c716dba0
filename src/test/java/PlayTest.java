/*
 * Plays stage 1, and in some tests a saved later stage, through Phone's key presses and checks
 * walking and scrolling, jumps, guarding, melee and spells, enemy movement and touch damage,
 * enemies kept inside the map, rescue, platforms, death and boss kills. Most tests begin with
 * play, which starts stage 1, keeps the hero and waits until he is ready. Object moves that must
 * not race a frame go through Phone.between, which runs them holding the canvas lock. Heights are
 * taken with feet, the hero's bottom edge in map coordinates, where the floor is at 240.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class PlayTest {

    private Phone phone;
    private Hero hero;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    private void play() throws Exception {
        phone = Phone.inStage();
        hero = phone.hero();
        ready();
    }

    /** Waits until the hero can act again: his tick has counted mode up to readyMode. */
    private void ready() throws Exception {
        Phone.waitUntil(() -> hero.mode == hero.readyMode, 2000);
    }

    /** The hero's feet, counted from the map's top edge. */
    private int feet() throws Exception {
        // The hero is 32 pixels tall, so getY plus 32 is his bottom in screen y; subtracting
        // getMapY, the map's screen offset, turns it into map y.
        return hero.getY() + 32 - phone.map().getMapY();
    }

    /**
     * The first sleep lets a jump just pressed leave the ground before the wait for !airborne &&
     * onGround; the second lets the landing settle.
     */
    private void landed() throws Exception {
        Thread.sleep(100);
        Phone.waitUntil(() -> !hero.airborne && hero.onGround, 3000);
        Thread.sleep(200);
    }

    @Test
    public void heroWalksThenTheMapScrollsThenHeWalksOnToTheRightEdge() throws Exception {
        play();
        // Short RIGHT holds repeat until the map has scrolled over 40 pixels; meanwhile the hero
        // stops at x 72 and the map moves instead.
        Phone.waitUntil(() -> { phone.hold(Phone.RIGHT, 50); return phone.map().getMapX() < -40; }, 10000);
        assertEquals(72, hero.getX());
        Phone.waitUntil(() -> { phone.hold(Phone.LEFT, 50); return phone.map().getMapX() >= -8; }, 10000);
        assertEquals(72, hero.getX());
        // With mapX back at -8 or more, key code 52 walks the hero himself left of 72.
        phone.hold(52, 300);
        assertTrue(hero.getX() < 72);
        // scrollWorld(-1600, 0) puts the map near its right end; key code 54 walks right until the
        // hero passes x 128, and mapX is then -1632.
        phone.between(() -> phone.canvas.scrollWorld(-1600, 0));
        Phone.waitUntil(() -> { phone.hold(54, 50); return hero.getX() >= 128; }, 10000);
        assertTrue((Boolean) phone.get("mapScrolled"));
        assertEquals(-1808 + 176, phone.map().getMapX());
    }

    @Test
    public void jumpRises72AndLandsOnTheGroundThenOnALedge() throws Exception {
        play();
        // On the floor his feet are at 240; UP lifts them to 168, 72 higher, before he lands back
        // at 240.
        assertEquals(240, feet());
        phone.press(Phone.UP);
        Phone.waitUntil(() -> feet() == 240 - 72, 3000);
        landed();
        assertEquals(240, feet());
        // Past mapX -200, key code 50 jumps as UP does, and he lands on a ledge with its top at
        // 176.
        Phone.waitUntil(() -> { phone.hold(Phone.RIGHT, 50); return phone.map().getMapX() <= -200; }, 10000);
        phone.press(50);
        landed();
        assertEquals(176, feet());
    }

    /** Puts the first enemy of a type beside the hero, dx pixels from his origin. */
    private Enemy beside(final int type, final int dx) throws Exception {
        Enemy enemy = null;
        for (Enemy each : (Enemy[]) phone.get("enemies")) {
            // The ternary keeps the first enemy of the type once set; the type must be among the
            // stage's enemies, else found stays null.
            enemy = enemy == null && each.type == type ? each : enemy;
        }
        final Enemy found = enemy;
        // Placed at the hero's own y, dx pixels from his x; a negative dx puts it to his left.
        phone.between(() -> found.setPosition(hero.getX() + dx, hero.getY()));
        return found;
    }

    @Test
    public void guardingHeroIsPushedBackAndLosesNoHealth() throws Exception {
        play();
        // keyPressed alone, unlike press, keeps DOWN held until keyReleased; a type 10 enemy 20
        // pixels right then pushes him back, seen as mapX rising above 0.
        phone.canvas.keyPressed(Phone.DOWN);
        Phone.waitUntil(() -> hero.defending, 1000);
        beside(10, 20);
        Phone.waitUntil(() -> phone.map().getMapX() > 0, 1000);
        phone.canvas.keyReleased(Phone.DOWN);
        assertEquals(20, hero.health);
        assertFalse(hero.hurt);
    }

    @Test
    public void meleeHurtsByFacingAndAKilledEnemyStaysDead() throws Exception {
        play();
        // A short LEFT hold turns the hero left, so the type 11 enemy 5 pixels left of him is hit:
        // health 2 and hitFlash set.
        phone.hold(Phone.LEFT, 60);
        final Enemy flyer = beside(11, -5);
        phone.hold(53, 60);
        Phone.waitUntil(() -> flyer.health == 2 && flyer.hitFlash, 1000);
        // Facing right again, the type 10 enemy 40 pixels right falls to one blow with health -1,
        // and half a second later it is still dying and not active.
        phone.hold(Phone.RIGHT, 60);
        ready();
        final Enemy jumper = beside(10, 40);
        phone.hold(53, 60);
        Phone.waitUntil(() -> jumper.dying, 1000);
        assertEquals(-1, jumper.health);
        Thread.sleep(500);
        assertTrue(jumper.dying);
        assertFalse(jumper.active);
    }

    @Test
    public void spellsFlyHurtAndVanishAndStarSwitchesAmongUnlockedOnly() throws Exception {
        play();
        final Shot[] axes = (Shot[]) phone.get("axes");
        final Enemy jumper = beside(10, 100);
        phone.hold(57, 60);
        // Slot 0 of axes is taken, free false, when key code 57 casts, and is freed on hitting the
        // type 10 enemy 100 pixels away, whose health falls to 2.
        Phone.waitUntil(() -> !axes[0].free, 1000);
        Phone.waitUntil(() -> axes[0].free && jumper.health == 2, 3000);
        // With the enemy moved to -200, the next shot flies past x 150 before it is freed.
        phone.between(() -> jumper.setPosition(-200, 0));
        ready();
        phone.hold(57, 60);
        Phone.waitUntil(() -> !axes[0].free, 1000);
        Phone.waitUntil(() -> axes[0].getX() > 150, 3000);
        Phone.waitUntil(() -> axes[0].free, 1000);
        // spellUnlocked index 2 is spell type 3; type 2 stays locked, so key code 42 goes 1 to 3
        // and back to 1.
        hero.spellUnlocked[2] = true;
        phone.press(42);
        phone.expect("spellType", 3);
        phone.press(42);
        phone.expect("spellType", 1);
    }

    @Test
    public void enemiesMoveByTypeAndTouchCostsHealthOnceAWhileTheHeroBlinks() throws Exception {
        play();
        final Enemy flyer = beside(11, 100);
        // Screen y grows downward, so lowest keeps the largest y; the wait ends once the flyer has
        // swung at least 16 pixels and is above its lowest point again.
        final int[] lowest = { flyer.getY() }, highest = { flyer.getY() };
        Phone.waitUntil(() -> {
            lowest[0] = Math.max(lowest[0], flyer.getY());
            highest[0] = Math.min(highest[0], flyer.getY());
            return lowest[0] - highest[0] >= 16 && flyer.getY() < lowest[0];
        }, 5000);
        // Touch by a type 10 enemy costs one health, 20 to 19, and sets hurt.
        final Enemy jumper = beside(10, 20);
        Phone.waitUntil(() -> hero.hurt, 1000);
        assertEquals(19, hero.health);
        // For 300 ms while hurt, the enemy is put back beside him every 20 ms, yet health stays
        // 19: no damage is taken while he blinks.
        final long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end && hero.hurt) {
            beside(10, 20);
            Thread.sleep(20);
        }
        assertEquals(19, hero.health);
        phone.between(() -> jumper.setPosition(-200, 0));
        Phone.waitUntil(() -> !hero.hurt, 2000);
    }

    @Test
    public void everyEnemyOfStagesOneAndTwoStaysInsideTheMapOnceActive() throws Exception {
        play();
        sweepStage();
        // Stopping the stage 1 game first leaves only one game loop running once stage 2 starts.
        phone.stop();
        phone = Phone.inSavedStage(2);
        hero = phone.hero();
        sweepStage();
    }

    /**
     * Brings the map past the screen a screenful at a time, the hero standing on the floor at x 72,
     * and checks for a second and a half each time that every enemy that has come into play is
     * inside the map.
     */
    private void sweepStage() throws Exception {
        final StageMap map = phone.map();
        final Enemy[] enemies = (Enemy[]) phone.get("enemies");
        // seen latches: once an enemy has been active, it must stay inside the map for every later
        // check of the sweep.
        final boolean[] seen = new boolean[enemies.length];
        // Left edges of the view in map pixels; the last, 1632, equals the mapX of -1632 reached
        // at the right end in the first test.
        for (final int left : new int[] { 0, 160, 320, 480, 640, 800, 960, 1200, 1400, 1632 }) {
            phone.between(() -> {
                // scrollWorld takes a delta, so -left - mapX brings mapX to -left; at mapX -160
                // and left 320 it scrolls by -160.
                phone.canvas.scrollWorld(-left - map.getMapX(), 0);
                hero.setPosition(72, hero.getY());
            });
            final long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                phone.between(() -> {
                    // Refilling health on each check keeps the hero alive for the 1.5 seconds at
                    // each position.
                    hero.health = 20;
                    for (int i = 0; i < enemies.length; i++) {
                        final Enemy enemy = enemies[i];
                        final int x = enemy.getX() - map.getMapX(), y = enemy.getY() - map.getMapY();
                        seen[i] |= enemy.active;
                        // Each seen enemy must lie across 0 to pixelWidth and down 0 to
                        // bottomMargin, all in map coordinates.
                        assertTrue("enemy " + i + " of stage " + map.levelNumber + " at " + x + "," + y, !seen[i] || x >= 0
                                && x + enemy.getWidth() <= map.pixelWidth && y >= 0 && y + enemy.getHeight() <= map.bottomMargin);
                    }
                });
                Thread.sleep(20);
            }
        }
        // Every enemy must have come into play, so the listed positions together reach all of
        // them.
        for (int i = 0; i < enemies.length; i++) {
            assertTrue("enemy " + i + " came into play", seen[i]);
        }
    }

    @Test
    public void rescueGivesGoldAndHealthThenTheCaptiveIsGoneAfterTwoSeconds() throws Exception {
        play();
        // Beyond mapX -200, two jumps climb to a ledge with feet at 112, and a third reaches the
        // captive, npcs[1].
        Phone.waitUntil(() -> { phone.hold(Phone.RIGHT, 50); return phone.map().getMapX() <= -200; }, 10000);
        phone.press(Phone.UP);
        landed();
        phone.press(Phone.UP);
        landed();
        assertEquals(112, feet());
        // Health is lowered to 10 so that the rescue's one point shows as 11.
        hero.health = 10;
        final Npc captive = ((Npc[]) phone.get("npcs"))[1];
        phone.press(Phone.UP);
        Phone.waitUntil(() -> captive.pickedUp, 3000);
        assertEquals(1500, hero.gold);
        assertEquals(11, hero.health);
        // pickupTime is compared with currentTimeMillis; the captive is removed no sooner than two
        // seconds after the pickup.
        final long rescued = captive.pickupTime;
        Phone.waitUntil(() -> captive.removed, 3000);
        assertTrue(System.currentTimeMillis() - rescued >= 2000);
        assertFalse(captive.active);
        landed();
        // Jumping again where the captive was gives no more gold.
        phone.press(Phone.UP);
        landed();
        assertEquals(1500, hero.gold);
    }

    @Test
    public void heroStandsOnEachPlatformKind() throws Exception {
        play();
        final Trap[] traps = (Trap[]) phone.get("traps");
        // Traps 0 and 1 are asserted to have kinds 0 and 1; trap 2 is given kind 2 so all three
        // kinds are tried.
        traps[2].kind = 2;
        for (int kind = 0; kind <= 2; kind++) {
            final Trap trap = traps[kind];
            assertEquals(kind, trap.kind);
            // The trap is put at the hero's x and y 120, and he at y 88, so his bottom, 88 + 32,
            // rests on its top.
            phone.between(() -> trap.setPosition(hero.getX(), 120));
            Phone.waitUntil(() -> trap.active, 1000);
            phone.between(() -> hero.setPosition(hero.getX(), 88));
            Phone.waitUntil(() -> trap.triggered, 1000);
            final int mapX = phone.map().getMapX();
            Thread.sleep(200);
            assertTrue(trap.triggered);
            assertEquals(trap.getY(), hero.getY() + 32);
            // Kinds 0 and 1 carry him, which scrolls the map; kind 2 sinks below y 170, and each
            // case ends with him on the floor at 240.
            if (kind < 2) {
                assertTrue("carried", phone.map().getMapX() != mapX);
                phone.between(() -> trap.setPosition(-300, 0));
            }
            else {
                Phone.waitUntil(() -> trap.getY() > 170, 3000);
            }
            landed();
            assertEquals(240, feet());
        }
    }

    @Test
    public void atZeroHealthTheHeroStopsThenTheGameReturnsToTheMenu() throws Exception {
        play();
        // At zero health dead becomes 1 within a second, after which a RIGHT hold leaves him at x
        // 0.
        hero.health = 0;
        Phone.waitUntil(() -> hero.dead == 1, 1000);
        phone.hold(Phone.RIGHT, 300);
        assertEquals(0, hero.getX());
        boolean red = false;
        final int[] screen = phone.screen();
        // Rows 80 to 99 are searched for a strongly red pixel: red above 200 and the green and
        // blue bits below 0x4040.
        for (int i = 80 * 176; i < 100 * 176; i++) {
            red |= screen[i] >> 16 > 200 && (screen[i] & 0xffff) < 0x4040;
        }
        assertTrue("the dying line", red);
        // Within eight seconds the game returns to the menu at index 0.
        Phone.waitUntil(() -> phone.num("state") == 1, 8000);
        assertEquals(0, phone.num("menuIndex"));
    }

    @Test
    public void killingTheFirstBossClearsTheStageAndOpensTheStore() throws Exception {
        play();
        final Enemy[] enemies = (Enemy[]) phone.get("enemies");
        // The last enemy is stage 1's boss, type 17; at health 4 one blow from 40 pixels clears
        // the stage, phase 20, and then the store, state 8, opens.
        final Enemy boss = enemies[enemies.length - 1];
        assertEquals(17, boss.type);
        phone.between(() -> boss.setPosition(hero.getX() + 40, hero.getY()));
        boss.health = 4;
        phone.hold(53, 60);
        phone.expect("phase", 20);
        assertTrue(boss.dying);
        Phone.waitUntil(() -> phone.num("state") == 8, 5000);
    }

    @Test
    public void killingTheLastBossShowsTheEndingThenTheMenu() throws Exception {
        // In stage 3 the last enemy is type 200, and clearing it leads to phase 30, the ending.
        phone = Phone.inSavedStage(3);
        final Enemy[] enemies = (Enemy[]) phone.get("enemies");
        assertEquals(200, enemies[enemies.length - 1].type);
        phone.clearStage();
        Phone.waitUntil(() -> phone.num("phase") == 30, 5000);
        int light = 0;
        // Counts pixels whose blue byte exceeds 200; between 21 and 1999 of the 35904 means some
        // light lines on a dark screen.
        for (int pixel : phone.screen()) {
            light += (pixel & 0xff) > 200 ? 1 : 0;
        }
        assertTrue("the ending's lines on black", light > 20 && light < 2000);
        Phone.waitUntil(() -> phone.num("state") == 1, 5000);
    }
}
