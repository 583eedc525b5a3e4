/*
 * Checks that pausing the activity stops the intro music and frees textures, and that resuming
 * with a new surface makes the textures again and restarts the music.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ar.com.garrilia.stubs.GL10StandIn;

/** Job 20: leaving the app and coming back. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void leavingPausesTheMusicAndReleasesTexturesThatTheNextSurfaceMakesAgain() {
        GameDriver.freshGameData();
        GameDriver driver = new GameDriver().start();
        driver.until(GameScreen2.class);
        driver.frames(30);
        GL10StandIn first = driver.gpu;
        assertEquals(4, first.liveTextures.size());
        assertTrue(GameDriver.playing(Assets.introMusic));

        driver.controller.pause();
        assertFalse(GameDriver.playing(Assets.introMusic));
        assertEquals(2, first.liveTextures.size());

        driver.controller.resume();
        driver.surface();
        assertEquals(4, driver.gpu.liveTextures.size());
        // Two frames are drawn before the music is checked again.
        driver.frames(2);
        assertTrue(GameDriver.playing(Assets.introMusic));
    }
}
