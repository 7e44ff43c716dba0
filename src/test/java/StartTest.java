/*
 * Checks the title, state 0: white in its corner and a non-white prompt line at row 182. It gives
 * way to the menu, state 1, by itself no sooner than four seconds after start, or at once on
 * SOFT_RIGHT.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class StartTest {

    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void titleShowsThenGivesWayToTheMenuAfterAboutFourAndAHalfSeconds() throws Exception {
        final long start = System.currentTimeMillis();
        phone = Phone.start();
        phone.expect("state", 0);
        final int[] title = phone.screen();
        assertEquals(0xffffff, Phone.at(title, 2, 2));
        boolean prompt = false;
        for (int x = 0; x < 176; x++) {
            prompt |= Phone.at(title, x, 182) != 0xffffff;
        }
        assertTrue("the prompt line is drawn", prompt);
        Phone.waitUntil(() -> phone.num("state") == 1, 15000);
        assertTrue(System.currentTimeMillis() - start >= 4000);
    }

    @Test
    public void rightSoftKeyLeavesTheTitleAtOnce() throws Exception {
        phone = Phone.start();
        phone.press(Phone.SOFT_RIGHT);
        phone.expect("state", 1);
    }
}
