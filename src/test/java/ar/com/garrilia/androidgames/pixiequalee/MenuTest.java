/*
 * Taps each part of the main menu and checks where it leads: the sound and music icons, the Play,
 * Levels, Rank and Share rows, and the help and rate icons. Rank and Share sign in to the games
 * services on the first tap and show their lists on the second.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

/** Jobs 2 to 9: the main menu's rows and icons. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private GameDriver driver;

    @Before
    public void toTheMenu() {
        GameDriver.freshGameData();
        driver = new GameDriver().start();
        driver.until(GameScreen2.class);
        driver.frames(30);
    }

    @Test
    public void soundToggleFlipsSoundAndClicksOnlyWhileOn() {
        driver.tap(150, 120);
        assertFalse(GameData.soundEnabled);
        // Turning sound off plays no click, and turning it on again leaves exactly one sound
        // recorded in all.
        assertFalse(driver.sounds.contains("clickSound"));

        driver.tap(150, 120);
        assertTrue(GameData.soundEnabled);
        assertEquals(1, driver.sounds.size());
    }

    @Test
    public void musicToggleStopsAndPlaysTheIntroMusic() {
        assertTrue(GameDriver.playing(Assets.introMusic));

        // The music icon at (74, 120) stops the intro music on one tap and restarts it on the
        // next.
        driver.tap(74, 120);
        assertFalse(GameData.musicEnabled);
        assertFalse(GameDriver.playing(Assets.introMusic));

        driver.tap(74, 120);
        assertTrue(GameData.musicEnabled);
        assertTrue(GameDriver.playing(Assets.introMusic));
    }

    @Test
    public void playRowOpensTheGameAndStopsTheIntroMusic() {
        // Play opens GameScreen, and by then the intro music has stopped.
        driver.tap(240, 448);
        driver.until(GameScreen.class);
        assertFalse(GameDriver.playing(Assets.introMusic));
    }

    @Test
    public void levelsRowOpensTheScoreTable() {
        // The Levels row opens HighScoreScreen, the score table.
        driver.tap(240, 368);
        driver.until(HighScoreScreen.class);
    }

    @Test
    public void helpIconOpensHelp() {
        driver.tap(330, 120);
        driver.until(HelpScreen.class);
    }

    @Test
    public void rankRowSignsInThenShowsTheLeaderboards() {
        driver.tap(240, 208);
        // Twenty frames pass after each tap. The first tap only signs in, so no leaderboards are
        // shown until the second.
        driver.frames(20);
        assertTrue(driver.game.gamesServices.signedIn);
        assertEquals(0, driver.game.gamesServices.leaderboardsShown);

        driver.tap(240, 208);
        driver.frames(20);
        assertEquals(1, driver.game.gamesServices.leaderboardsShown);
    }

    @Test
    public void shareRowSignsInThenShowsTheAchievements() {
        driver.tap(240, 288);
        driver.frames(20);
        assertTrue(driver.game.gamesServices.signedIn);
        assertEquals(0, driver.game.gamesServices.achievementsShown);

        driver.tap(240, 288);
        driver.frames(20);
        assertEquals(1, driver.game.gamesServices.achievementsShown);
    }

    @Test
    public void rateIconOpensTheStorePage() {
        driver.tap(406, 120);
        driver.frames(20);
        // The rate icon starts a view intent for the store page, and the menu stays shown.
        Intent intent = shadowOf(driver.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ar.com.garrilia.androidgames.pixiequalee",
                intent.getDataString());
        assertTrue(driver.screen() instanceof GameScreen2);
    }
}
