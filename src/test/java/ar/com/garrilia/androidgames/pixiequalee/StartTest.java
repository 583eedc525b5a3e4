/*
 * Checks startup against real files kept under the Robolectric application. One test saves a
 * value, changes it in memory, and expects start() to read the saved value back, leave every
 * public static Assets field set, show LogoScreen first and then reach GameScreen2. The other
 * writes a save in an older line layout and expects start() to load its values into GameData and
 * rewrite the file's first line as "DEPRECATED!".
 */
package ar.com.garrilia.androidgames.pixiequalee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ar.com.garrilia.framework.impl.AndroidFileIO;

/** Job 1: saved state is read, every asset loads, LogoScreen plays, then the main menu shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AndroidFileIO files = new AndroidFileIO(RuntimeEnvironment.getApplication());

    @Before
    public void freshData() {
        GameDriver.freshGameData();
    }

    @Test
    public void startReadsTheSaveLoadsEveryAssetAndShowsTheLogoThenTheMenu() throws Exception {
        // Loading first makes saveState write a full set of values, so only names[3] differs from
        // the defaults; setting "LOST" afterwards proves that start() reloads from the file
        // instead of keeping what is in memory.
        GameData.loadState(files);
        GameData.names[3] = "SAVED";
        GameData.saveState(files);
        GameData.names[3] = "LOST";

        GameDriver driver = new GameDriver().start();

        assertEquals("SAVED", GameData.names[3]);
        // The fields are static, so get(null) reads them; the field name becomes the failure
        // message.
        for (Field field : Assets.class.getFields())
            assertNotNull(field.getName(), field.get(null));
        assertTrue(driver.screen() instanceof LogoScreen);
        driver.until(GameScreen2.class);
    }

    @Test
    public void anOldSaveIsMigratedAndMarkedDeprecated() throws Exception {
        // The old layout is a flag, fifteen scores from 1000 down to 986, two numbers, fifteen
        // entries of a name plus four numbers, and a closing name followed by flags and a number;
        // the asserts below show where each value lands.
        try (Writer out = new OutputStreamWriter(files.writeFile(".pixiequalee"))) {
            out.write("false\n");
            for (int i = 0; i < 15; i++)
                out.write((1000 - i) + "\n");
            out.write("7\n1\n");
            for (int i = 0; i < 15; i++)
                out.write("OLD" + i + "\n1\n2\n3\n4\n");
            out.write("OLDNAME\nfalse\n20200101\nfalse\ntrue\n");
        }

        new GameDriver().start();

        assertFalse(GameData.soundEnabled);
        assertFalse(GameData.musicEnabled);
        assertEquals(1000, GameData.scores[0]);
        assertEquals("OLD14", GameData.names[14]);
        // Of each entry's four numbers, the second becomes its rows value.
        assertEquals(2, GameData.rows[0]);
        assertEquals(7, GameData.credits);
        assertEquals("OLDNAME", GameData.playerName);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(files.readFile(".pixiequalee")))) {
            assertEquals("DEPRECATED!", in.readLine());
        }
    }
}
