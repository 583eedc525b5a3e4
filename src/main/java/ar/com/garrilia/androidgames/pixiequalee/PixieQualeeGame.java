/*
 * Starts on LogoScreen. On the first GL surface it loads saved state and then all assets; on later
 * surfaces it only reloads textures, because a new context loses them. Pausing also pauses the
 * intro music when music is enabled.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import ar.com.garrilia.framework.Screen;
import ar.com.garrilia.framework.impl.GLGame;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PixieQualeeGame extends GLGame {
    boolean firstSurface = true;

    @Override
    public Screen getStartScreen() {
        return new LogoScreen(this);
    }

    @Override
    public void onPause() {
    	super.onPause();
    	
    	if (GameData.musicEnabled) {
    		Assets.introMusic.pause();
    	}
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        
        if (firstSurface) {
        	GameData.loadState(getFileIO());
        	
        	Assets.load(this);
            firstSurface = false;
        }
        else {
        	Assets.reload();
        }
    }

}
