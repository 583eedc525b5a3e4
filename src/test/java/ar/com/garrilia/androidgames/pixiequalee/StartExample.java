package ar.com.garrilia.androidgames.pixiequalee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ar.com.garrilia.framework.Screen;

/**
 * The start: PixieQualeeGame on Robolectric, with the GPU stand-in as the GL thread's surface,
 * drawn frame after frame until the main menu shows. Prints each screen as it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        GameDriver.freshGameData();
        GameDriver driver = new GameDriver().start();
        Screen shown = null;
        for (int frame = 0; frame < 600 && !(shown instanceof GameScreen2); frame++) {
            if (driver.screen() != shown) {
                shown = driver.screen();
                System.out.println(shown.getClass().getSimpleName());
            }
            driver.frame();
        }
        if (!(shown instanceof GameScreen2))
            throw new AssertionError("the main menu didn't show");
    }
}
