/*
 * Checks the static GameData rules without starting the game: where a score lands in the table and
 * how the rows below it shift, when a best score is kept, when the rate prompt falls due, and that
 * an old save that fails to parse changes nothing. Each test starts from freshGameData, because
 * GameData is all statics and they would otherwise carry over between tests.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ar.com.garrilia.framework.impl.AndroidFileIO;

/** The score table, the best score, the rate prompt's wait and the old save. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    @Before
    public void freshData() {
        GameDriver.freshGameData();
    }

    @Test
    public void insertScoreShiftsTheTableDownAndTiesRankBelow() {
        // Even with playerName null, the new row is expected to read NOVA, and the fifth argument
        // lands in bonuses.
        GameData.playerName = null;
        assertEquals(2, GameData.insertScore(25000000, 1, 2, 3, 4));
        assertEquals(25000000, GameData.scores[2]);
        assertEquals("NOVA", GameData.names[2]);
        assertEquals(4, GameData.bonuses[2]);
        // The former row 2, 20000000, now sits in row 3, and row 14 is checked after the shift
        // too.
        assertEquals(20000000, GameData.scores[3]);
        assertEquals(500000, GameData.scores[14]);

        GameData.playerName = "TIE";
        // An equal score ranks below the one already in the table, so it takes slot 3 and row 2
        // still reads NOVA.
        assertEquals(3, GameData.insertScore(25000000, 0, 0, 0, 0));
        assertEquals("NOVA", GameData.names[2]);

        long[] table = GameData.scores.clone();
        // A score too low for any row returns ENTRY_COUNT and leaves the scores exactly as they
        // were.
        assertEquals(GameData.ENTRY_COUNT, GameData.insertScore(100, 0, 0, 0, 0));
        assertArrayEquals(table, GameData.scores);
    }

    @Test
    public void recordBestKeepsOnlyAStrictlyHigherScore() {
        assertTrue(GameData.recordBest(100, false));
        assertEquals(100, GameData.bestScore);
        assertEquals(GameData.today(), GameData.bestDate);
        assertFalse(GameData.newRecord);

        // 100 is not above the 100 already kept, so the call returns false and its true flag is
        // not stored either.
        assertFalse(GameData.recordBest(100, true));
        assertFalse(GameData.newRecord);
    }

    @Test
    public void thePromptIsDueFiveDaysOnUnlessRatedOrDisabled() {
        // A start day four days before today is not yet due, and five days before today is.
        GameData.startDay = GameData.today() - 4;
        assertFalse(GameData.isPromptDue());
        GameData.startDay = GameData.today() - 5;
        assertTrue(GameData.isPromptDue());

        GameData.promptEnabled = false;
        assertFalse(GameData.isPromptDue());
        GameData.promptEnabled = true;
        GameData.purchased = true;
        assertFalse(GameData.isPromptDue());
    }

    @Test
    public void aDamagedOldSaveIsNotMigrated() throws Exception {
        AndroidFileIO files = new AndroidFileIO(RuntimeEnvironment.getApplication());
        try (Writer out = new OutputStreamWriter(files.writeFile(".pixiequalee"))) {
            out.write("false\n123\nnot a number\n");
        }
        // The old file's first line is false and its third line fails to parse, so sound stays on
        // and the top score keeps its default of 40000000.
        GameData.loadState(files);

        assertFalse(SaveData.dataValid);
        assertTrue(GameData.soundEnabled);
        assertEquals(40000000, GameData.scores[0]);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(files.readFile(".pixiequalee")))) {
            assertEquals("false", in.readLine());
        }
    }
}
