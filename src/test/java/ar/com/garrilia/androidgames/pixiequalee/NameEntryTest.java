/*
 * Ends a game with 35000000, which takes table slot 1, opens name entry and types on its key grid.
 * Letters fill the name, the wide key or an eighth letter ends the entry, and the name is saved in
 * the table.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: name entry after a game that took a table place, and its key grid. */
@RunWith(RobolectricTestRunner.class)
public class NameEntryTest {
    private GameDriver driver;

    @Before
    public void toNameEntry() {
        GameDriver.freshGameData();
        driver = new GameDriver().start();
        driver.playUntilOver(35000000);
        driver.tap(112, 112);
    }

    /** The key of a letter: 7 columns of 67 from x 5, 4 rows of 70 down from y 315. */
    private void type(char letter) {
        int code = letter - 'A';
        // For 'Z', code 25 gives x = 4 * 67 + 38 = 306 and y = 315 - 3 * 70 = 105.
        driver.tap(code % 7 * 67 + 38, 315 - code / 7 * 70);
    }

    @Test
    public void lettersAndTheWideKeyEnterTheNameInTheTableAndSaveIt() {
        assertEquals(1, GameData.lastSlot);
        type('A');
        type('Z');
        // (405, 105) is the wide key, on Z's row. The name is padded with spaces to eight letters.
        driver.tap(405, 105);

        assertEquals("AZ      ", GameData.playerName);
        assertEquals("AZ      ", GameData.names[1]);
        assertTrue(driver.screen() instanceof HighScoreScreen);
        // Three key sounds: two letters and the wide key.
        assertEquals(3, driver.sounds.stream().filter("keySound"::equals).count());

        GameData.names[1] = "";
        // Clearing the row and reloading proves the name was saved.
        GameData.loadState(driver.game.getFileIO());
        assertEquals("AZ      ", GameData.names[1]);
    }

    @Test
    public void theEighthLetterEndsTheEntry() {
        for (char letter : "HGFEDCB".toCharArray())
            type(letter);
        assertTrue(driver.screen() instanceof HighscoreScreen);

        type('Q');
        assertEquals("HGFEDCBQ", GameData.names[1]);
        assertTrue(driver.screen() instanceof HighScoreScreen);
    }

    @Test
    public void backReturnsToTheMenu() {
        driver.back();
        assertTrue(driver.screen() instanceof GameScreen2);
    }
}
