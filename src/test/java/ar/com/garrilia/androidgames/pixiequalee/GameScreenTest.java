/*
 * Drives whole games through GameDriver, from the menu's Play row to Ready, then into Running,
 * through pops, failed taps, quarter turns and pause, and on to the panel shown at game over. The
 * setUp callback given to play fixes the board and the score before the first move, so each tap
 * has a known outcome. Sounds are checked by the names of the Assets fields that GameDriver
 * records.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ar.com.garrilia.framework.Music;

/** Jobs 11 to 15: the game, from Ready to its end. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private GameDriver driver;

    @Before
    public void start() {
        GameDriver.freshGameData();
        driver = new GameDriver().start();
    }

    /**
     * GameScreen keeps its music in a private static field, so it is read by reflection with a
     * null target.
     */
    private static Music music() {
        return (Music) GameDriver.read(GameScreen.class, "music", null);
    }

    @Test
    public void readyTapStartsPlayWithTheGameMusic() {
        driver.until(GameScreen2.class);
        driver.tap(240, 448);
        GameScreen screen = driver.until(GameScreen.class);
        assertEquals(GameState.Ready, screen.state);

        driver.tap(240, 700);
        assertEquals(GameState.Running, screen.state);
        assertTrue(GameDriver.playing(music()));
    }

    @Test
    public void backWhileReadyReturnsToTheMenu() {
        driver.until(GameScreen2.class);
        driver.tap(240, 448);
        driver.until(GameScreen.class);
        driver.back();
        assertTrue(driver.screen() instanceof GameScreen2);
    }

    @Test
    public void aGroupOfThreePopsAndItsColumnRefills() {
        GameScreen screen = driver.play(board -> {
            GameDriver.noGroups(board);
            // noGroups gives column 0 the kinds 0, 2, 0, 2 and so on. Setting rows 1 and 2 to 0
            // joins them with row 0 into a group of three, while their right neighbours (kinds 1,
            // 3, 1) and row 3 (kind 2) stay out of it.
            board.cells[0][1].kind = board.cells[0][2].kind = 0;
        });
        driver.tap(33, 608);

        assertEquals(81, screen.board.score);
        assertEquals("+81", screen.board.popupText.label);
        assertTrue(screen.board.popupText.isVisible());
        assertTrue(driver.sounds.contains("bubbleClickSound"));

        // After forty frames, every kind in the column must be back below 4 and the board's mode
        // back to 0.
        driver.frames(40);
        for (int j = 0; j < 10; j++)
            assertTrue(screen.board.cells[0][j].kind < 4);
        assertEquals(0, screen.board.mode);
        assertTrue(driver.sounds.contains("pillFallSound"));
    }

    @Test
    public void aSmallerGroupFails() {
        GameScreen screen = driver.play(board -> {
            // noGroups leaves no two neighbours alike, so any tap on the board fails.
            GameDriver.noGroups(board);
            board.score = 1234;
        });
        driver.tap(263, 378);

        // The expected numbers fit a loss of a tenth of the score: 1234 less 123 is 1111, and 100
        // falls to 90 in the fifteen-fails test.
        assertEquals(1111, screen.board.score);
        assertEquals("-123", screen.board.popupText.label);
        assertEquals(1, screen.board.failedMoves);
        assertTrue(driver.sounds.contains("pillFailSound"));
        assertEquals(30, shadowOf(driver.game.getVibrator()).getMilliseconds());
    }

    @Test
    public void leftAndRightTurnTheBoardAQuarterTurn() {
        GameScreen screen = driver.play(GameDriver::noGroups);
        Ticker corner = screen.board.cells[0][0];

        // A left turn moves the corner cell from cells[0][0] to cells[0][9]. One right turn undoes
        // that, and a second right turn takes it to cells[9][0].
        driver.tap(65, 32);
        assertTrue(corner == screen.board.cells[0][9]);
        assertEquals("rotateSound", driver.sounds.get(driver.sounds.size() - 1));

        driver.tap(415, 32);
        driver.tap(415, 32);
        assertTrue(corner == screen.board.cells[9][0]);
    }

    @Test
    public void pauseContinueAndLeavingTheAppMidGame() {
        GameScreen screen = driver.play(board -> { });
        driver.tap(240, 32);
        assertEquals(GameState.Paused, screen.state);
        assertFalse(GameDriver.playing(music()));
        assertTrue(driver.sounds.contains("pauseSound"));

        // Two taps on the sound icon turn sound off and on again. The music icon is turned off to
        // check it, then back on.
        driver.tap(150, 120);
        driver.tap(150, 120);
        driver.tap(330, 120);
        assertTrue(GameData.soundEnabled);
        assertFalse(GameData.musicEnabled);
        driver.tap(330, 120);

        driver.tap(240, 414);
        driver.frames(20);
        assertEquals(GameState.Running, screen.state);
        assertTrue(GameDriver.playing(music()));

        // Leaving the app and coming back with a new surface must leave a running game Paused.
        driver.controller.pause();
        driver.controller.resume();
        driver.surface();
        driver.frames(20);
        assertEquals(GameState.Paused, screen.state);

        driver.tap(240, 414);
        driver.frames(20);
        driver.back();
        assertEquals(GameState.Paused, screen.state);
    }

    @Test
    public void quitGoesToTheRatePromptWhenDue() {
        driver.play(board -> { });
        // A start day long past makes the rate prompt due, so Quit from the pause panel leads to
        // RateScreen.
        GameData.startDay = 20200101;
        driver.back();
        driver.tap(240, 324);
        driver.until(RateScreen.class);
    }

    @Test
    public void gameOverWithATablePlaceKeepsTheBestAndUnlocksWhenSignedIn() {
        driver.game.gamesServices.signIn();
        // Signing in comes first. 50000000 beats the fresh table's top score of 40000000, so the
        // game takes slot 0.
        driver.playUntilOver(50000000);

        assertEquals(0, GameData.lastSlot);
        assertEquals(50000000, GameData.scores[0]);
        assertEquals(50000000, GameData.bestScore);
        assertTrue(GameData.newRecord);
        assertEquals(Long.valueOf(50000000), driver.game.gamesServices.submittedScores.get(0));
        assertTrue(driver.game.gamesServices.unlockedAchievements.contains("achievement_effort"));
        assertTrue(driver.game.gamesServices.unlockedAchievements.contains("achievement_strategist"));
        assertTrue(driver.sounds.contains("gameOverSound"));

        driver.tap(112, 112);
        assertTrue(driver.screen() instanceof HighscoreScreen);
    }

    @Test
    public void fifteenFailsEndTheGameAndAToastTellsOfTheUploadWhenSignedOut() {
        GameScreen screen = driver.play(board -> {
            GameDriver.noGroups(board);
            // With 14 fails already, one more failed tap is the fifteenth and ends the game.
            board.failedMoves = 14;
            board.score = 100;
        });
        driver.tap(263, 378);
        driver.frames(120);

        assertEquals(GameState.GameOver, screen.state);
        // 90 takes no place in the table, so lastSlot is ENTRY_COUNT. Because the player is signed
        // out, the loser achievement is unlocked but not uploaded, and a toast says so.
        assertEquals(GameData.ENTRY_COUNT, GameData.lastSlot);
        assertEquals(90, GameData.bestScore);
        assertFalse(GameData.newRecord);
        assertTrue(GameData.slots[GameData.ACHIEVEMENT_LOSER].unlocked);
        assertFalse(GameData.slots[GameData.ACHIEVEMENT_LOSER].uploaded);
        assertEquals(driver.game.getString(R.string.your_progress_will_be_uploaded),
                ShadowToast.getTextOfLatestToast());

        // The retry button must give a new GameScreen instance, not the old one.
        driver.tap(199, 260);
        assertTrue(driver.screen() instanceof GameScreen);
        assertNotSame(screen, driver.screen());
    }

    @Test
    public void theMenuButtonWithoutATablePlaceGoesToTheMenu() {
        // A score of 0 takes no place in the table, and the panel's button at (279, 160) leads to
        // the menu.
        driver.playUntilOver(0);
        driver.tap(279, 160);
        driver.until(GameScreen2.class);
    }
}
