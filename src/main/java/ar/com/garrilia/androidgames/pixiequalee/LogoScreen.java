/*
 * Shows a splash screen: after an initial 1.5 second wait the logo slides down over a backdrop,
 * stays for 2 seconds, and then the screen switches to GameScreen2. The Tween fadeTimer drives
 * these phases: state -1 waits, 0 slides, 1 holds and 4 is done. resume must load the atlas before
 * present draws from it, and pause disposes of it.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import javax.microedition.khronos.opengles.GL10;

import ar.com.garrilia.framework.Game;
import ar.com.garrilia.framework.gl.Camera2D;
import ar.com.garrilia.framework.gl.SpriteBatcher;
import ar.com.garrilia.framework.gl.Texture;
import ar.com.garrilia.framework.gl.TextureRegion;
import ar.com.garrilia.framework.impl.GLScreen;

public class LogoScreen extends GLScreen {
    private Texture atlas;
    private TextureRegion logoSprite, backdropSprite;
    Tween fadeTimer = new Tween(-1, 1.5f);
    private int logoY = -172;
    
    Camera2D camera = new Camera2D(glGraphics, 480, 800);
    SpriteBatcher batcher = new SpriteBatcher(glGraphics, 100);
    
    public LogoScreen(Game game) {
    	super(game);
    	game.init();
    }
    
    @Override
    public void pause() {
    	atlas.dispose();
    }
    
    @Override
    public void update(float deltaTime) {
    	// The logo slides down until it reaches the center, then the timer starts
    	if (fadeTimer.state == 0) {
    		// Moves 32 units per update rather than per second, so starting from -172 it takes 18
    		// updates to reach 404. The hold then starts, and the slide stops because the state is
    		// no longer 0.
    		logoY += 32;
        	if (logoY >= 400)
        		fadeTimer.start(1, 2.0f);
        }
    	
    	fadeTimer.update(deltaTime);
    	if (fadeTimer.state == 4)
    		game.setScreen(new GameScreen2(game));
    }
    
    @Override
    public void resume() {
    	atlas = new Texture(glGame, "atlas_logo.png");
        logoSprite = new TextureRegion(atlas, 0, 0, 1024, 492);
        backdropSprite = new TextureRegion(atlas, 0, 512, 480, 400);
    }
    
    @Override
    public void present(float deltaTime) {
        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
  
        camera.setViewportAndMatrices();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
  
        batcher.beginBatch(atlas);
        // The 480x400 backdrop region is stretched to fill the whole 480x800 camera view.
        batcher.drawSprite(240, 400, 480, 800, backdropSprite);
        batcher.drawSprite(240, logoY, 350, 172, logoSprite);
        batcher.endBatch();
        
        gl.glDisable(GL10.GL_BLEND);
    }
	
    @Override
    public void dispose() {
    }
}
