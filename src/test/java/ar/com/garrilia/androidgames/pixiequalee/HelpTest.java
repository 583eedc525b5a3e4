/*
 * Opens help from the menu's help icon and checks the button at (240, 102). It turns the five
 * pages, then leads to the menu after the last page, or to the rate prompt when that is due.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: five pages of help. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private GameDriver driver;
    private HelpScreen help;

    @Before
    public void toHelp() {
        GameDriver.freshGameData();
        driver = new GameDriver().start();
        driver.until(GameScreen2.class);
        driver.tap(330, 120);
        help = driver.until(HelpScreen.class);
    }

    @Test
    public void theButtonTurnsTheFivePagesThenGoesToTheMenu() {
        // The pages are read through a private field, and pages[4] must hold the help_page05
        // string array.
        String[][] pages = (String[][]) GameDriver.read(HelpScreen.class, "pages", help);
        assertArrayEquals(driver.game.getResources().getStringArray(R.array.help_page05), pages[4]);

        for (int page = 1; page < 5; page++) {
            driver.tap(240, 102);
            // Thirty frames let each page turn finish before pageIndex is read.
            driver.frames(30);
            assertEquals(page, GameDriver.read(HelpScreen.class, "pageIndex", help));
        }
        driver.tap(240, 102);
        driver.until(GameScreen2.class);
    }

    @Test
    public void backReturnsToTheMenu() {
        driver.back();
        assertTrue(driver.screen() instanceof GameScreen2);
    }

    @Test
    public void afterTheLastPageThePromptWhenDue() {
        // A start day long past makes the prompt due.
        GameData.startDay = 20200101;
        for (int page = 0; page < 5; page++) {
            driver.tap(240, 102);
            driver.frames(30);
        }
        assertTrue(driver.screen() instanceof RateScreen);
    }
}
