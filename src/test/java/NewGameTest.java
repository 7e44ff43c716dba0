/*
 * Starts a new game with SELECT on the first menu item and follows it into stage 1: the intro at
 * phase 0 on black, then play at phase 10 with the hero standing at y 124. Single pixels of the
 * painted screen are then checked against each part's colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class NewGameTest {

    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void selectOnTheFirstItemOpensTheIntroThenStageOneWithTheHeroOnTheGround() throws Exception {
        phone = Phone.atMenu();
        phone.press(Phone.SELECT);
        phone.expect("state", 5);
        phone.expect("stage", 1);
        phone.expect("phase", 0);
        assertEquals(0x000000, Phone.at(phone.screen(), 5, 150));
        phone.expect("phase", 10);
        Thread.sleep(300);
        final Hero hero = (Hero) phone.get("hero");
        assertTrue(hero.onGround);
        assertEquals(124, hero.getY());
        final int[] screen = phone.screen();
        assertEquals("portrait", 0xe6b48c, Phone.at(screen, 5, 5));
        assertEquals("health bar", 0xdc0000, Phone.at(screen, 30, 3));
        // The bar starts at x 28 with 7 pixels a health point, so at 20 points x 170 is already
        // black.
        assertEquals("health bar ends at 20", 0x000000, Phone.at(screen, 28 + 20 * 7 + 2, 3));
        assertEquals("gold", 0xffd700, Phone.at(screen, 2, 169));
        assertEquals("spell icon", 0xff7800, Phone.at(screen, 145, 170));
        assertEquals("hero", 0x285ac8, Phone.at(screen, 25, 140));
        assertEquals("ground", 0x6e461e, Phone.at(screen, 100, 160));
        assertEquals("soft-key bar", 0x000000, Phone.at(screen, 88, 203));
    }
}
