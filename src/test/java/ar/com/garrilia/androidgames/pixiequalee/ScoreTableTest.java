/*
 * Checks the high-score table by driving the game frame by frame through GameDriver and then
 * reading screen fields, GameData statics and what the games services recorded. Each test starts
 * from fresh saved data and a newly started driver. The tests cover this game's row and its
 * blinking highlight, the leaderboard button both signed in and signed out, sending the best score
 * after a later sign-in, and the back key.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the score table. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTableTest {
    private GameDriver driver;

    /**
     * GameData is read through static fields, so resetting it before each start keeps one test's
     * scores, lastSlot and newRecord out of the next.
     */
    @Before
    public void start() {
        GameDriver.freshGameData();
        driver = new GameDriver().start();
    }

    @Test
    public void theTableShowsThisGamesRowBlinkingAndItsButtonsWork() {
        // Signing in before play makes the game end with the services already signed in.
        driver.game.gamesServices.signIn();
        driver.playUntilOver(35000000);
        driver.tap(364, 112);
        HighScoreScreen table = (HighScoreScreen) driver.screen();

        assertEquals(GameData.ENTRY_COUNT, table.rowLabels.length);
        // A score of 35000000 lands second: labels are "rank. score", ranks below 10 are padded to
        // two characters, and lastSlot holds the zero-based row 1.
        assertEquals(" 2. 35000000", table.rowLabels[1]);
        assertEquals("15. 500000", table.rowLabels[14]);
        assertEquals(1, GameData.lastSlot);
        Set<Integer> blink = new HashSet<Integer>();
        // Forty frames sample the private highlightBlink tween through reflection; only states 1
        // and 2 may appear.
        for (int i = 0; i < 40; i++) {
            driver.frame();
            blink.add(((Tween) GameDriver.read(HighScoreScreen.class, "highlightBlink", table)).state);
        }
        assertEquals(Set.of(1, 2), blink);

        driver.tap(310, 139);
        driver.frames(20);
        // When signed in, this button must show the leaderboards exactly once.
        assertEquals(1, driver.game.gamesServices.leaderboardsShown);

        driver.tap(50, 119);
        driver.until(GameScreen2.class);
        // Exactly four generated texture names must remain undeleted once the menu shows again.
        assertEquals(4, driver.gpu.liveTextures.size());
    }

    @Test
    public void signedOutTheTableKeepsThisGamesScoreAndSendsTheBestOnceSignedIn() {
        driver.playUntilOver(45000000);
        driver.tap(364, 112);
        HighScoreScreen table = (HighScoreScreen) driver.screen();
        assertEquals(" 1. 45000000", table.rowLabels[0]);
        assertEquals(45000000, GameData.scores[0]);
        // While signed out, the score still reaches slot 0, but newRecord stays false.
        assertFalse(GameData.newRecord);

        driver.game.gamesServices.signIn();
        driver.back();
        driver.tap(240, 368);
        driver.until(HighScoreScreen.class);
        // Signing in and reopening the table from the menu sends the best score exactly once, and
        // newRecord turns true.
        assertEquals(List.of(45000000L), driver.game.gamesServices.submittedScores);
        assertTrue(GameData.newRecord);
    }

    @Test
    public void theOtherButtonSignsInWhenSignedOut() {
        driver.until(GameScreen2.class);
        driver.tap(240, 368);
        driver.until(HighScoreScreen.class);
        driver.tap(310, 139);
        driver.frames(20);
        assertTrue(driver.game.gamesServices.signedIn);
        // When signed out, the same button signs in and shows no leaderboard.
        assertEquals(0, driver.game.gamesServices.leaderboardsShown);
    }

    @Test
    public void backKeyReturnsToTheMenu() {
        driver.until(GameScreen2.class);
        driver.tap(240, 368);
        driver.until(HighScoreScreen.class);
        driver.back();
        assertTrue(driver.screen() instanceof GameScreen2);
    }
}
