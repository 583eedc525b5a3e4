/*
 * Reaches the rate prompt from the score table with a start day long past, then checks Rate now,
 * Later and back.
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

/** Job 19: the rate prompt, once five days have passed since the first save. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {
    private GameDriver driver;

    @Before
    public void toThePrompt() {
        GameDriver.freshGameData();
        driver = new GameDriver().start();
        driver.until(GameScreen2.class);
        driver.tap(240, 368);
        driver.until(HighScoreScreen.class);
        // A start day long past makes the prompt due. After 200 frames, the tap at (50, 119) leads
        // to RateScreen.
        GameData.startDay = 20200101;
        driver.frames(200);
        driver.tap(50, 119);
        driver.until(RateScreen.class);
    }

    @Test
    public void rateNowMarksItDoneAndOpensTheStorePage() {
        // Rate now marks the game purchased, turns the prompt off and opens the store page before
        // returning to the menu.
        driver.tap(240, 240);

        assertTrue(GameData.purchased);
        assertFalse(GameData.promptEnabled);
        assertFalse(GameData.isPromptDue());
        Intent intent = shadowOf(driver.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("?id=ar.com.garrilia.androidgames.pixiequalee"));
        assertTrue(driver.screen() instanceof GameScreen2);
    }

    @Test
    public void laterRestartsTheWait() {
        // Later sets startDay to today, so the five days start again.
        driver.tap(240, 140);

        assertEquals(GameData.today(), GameData.startDay);
        assertFalse(GameData.isPromptDue());
        assertTrue(driver.screen() instanceof GameScreen2);
    }

    @Test
    public void backReturnsToTheMenu() {
        driver.back();
        assertTrue(driver.screen() instanceof GameScreen2);
    }
}
