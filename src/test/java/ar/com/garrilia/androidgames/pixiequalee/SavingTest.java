/*
 * Checks that leaving the menu writes the .pq3 save and that none of the values appear in it as
 * plain text. It also checks that a new start reads the values back, and that a save broken
 * partway keeps only what was read before the break.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ar.com.garrilia.crypto.StringCipher;

/** Job 10: leaving the menu saves state, and the next start reads it back. */
@RunWith(RobolectricTestRunner.class)
public class SavingTest {
    @Before
    public void freshData() {
        GameDriver.freshGameData();
    }

    @Test
    public void leavingTheMenuSavesAndTheNextStartReadsItBack() throws Exception {
        GameDriver driver = new GameDriver().start();
        driver.until(GameScreen2.class);
        // Sound turned off, plus a table row and a player name set by hand, are the values to find
        // again.
        driver.tap(150, 120);
        GameData.names[4] = "KEPT";
        GameData.scores[4] = 9100000;
        GameData.playerName = "NEWNAME";
        driver.tap(330, 120);
        driver.until(HelpScreen.class);

        String file = new String(driver.game.getFileIO().readFile(".pq3").readAllBytes(),
                StandardCharsets.UTF_8);
        // Each value, including the false of the sound flag, must be absent from the file as plain
        // text.
        for (String plain : new String[] { "KEPT", "9100000", "NEWNAME", "false" })
            assertFalse(plain, file.contains(plain));

        GameDriver.freshGameData();
        new GameDriver().start();
        assertFalse(GameData.soundEnabled);
        assertEquals("KEPT", GameData.names[4]);
        assertEquals(9100000, GameData.scores[4]);
        assertEquals("NEWNAME", GameData.playerName);
    }

    @Test
    public void aDamagedSaveStopsTheReadWhereItBreaks() throws Exception {
        GameDriver driver = new GameDriver().start();
        try (Writer out = new OutputStreamWriter(driver.game.getFileIO().writeFile(".pq3"))) {
            out.write(StringCipher.encrypt("1") + StringCipher.encrypt("false")
                    + StringCipher.encrypt("123") + "not a cipher line\n");
        }
        GameData.loadState(driver.game.getFileIO());

        // The values before the broken line take effect, so sound is off and scores[0] is 123.
        // names[0] keeps its default PIXIE and bestScore stays 0, while startDay still ends above
        // 0.
        assertFalse(GameData.soundEnabled);
        assertEquals(123, GameData.scores[0]);
        assertEquals("PIXIE", GameData.names[0]);
        assertTrue(GameData.startDay > 0);
        assertEquals(0, GameData.bestScore);
    }
}
