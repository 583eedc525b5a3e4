/*
 * Main menu screen: a logo drops in from above and settles, then a title fade, a button fade and a
 * sliding bottom bar with falling confetti follow, each stage starting only after the one before
 * it is done. update turns a tap into a click sound, starts screenTransition and stores a numeric
 * pendingAction. Once screenTransition reaches state 4, the stored action runs: a new screen,
 * leaderboards, achievements, sign-in or opening a URL. present reads the same pendingAction and
 * transition state to highlight the tapped button while the transition plays. Textures are created
 * in resume and released in pause, so present depends on resume having run.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import ar.com.garrilia.framework.Game;
import ar.com.garrilia.framework.TouchEvent;
import ar.com.garrilia.framework.gl.Camera2D;
import ar.com.garrilia.framework.gl.SpriteBatcher;
import ar.com.garrilia.framework.gl.Texture;
import ar.com.garrilia.framework.gl.TextureRegion;
import ar.com.garrilia.framework.impl.GLScreen;
import ar.com.garrilia.framework.math.OverlapTester;
import ar.com.garrilia.framework.math.Rectangle;
import ar.com.garrilia.framework.math.Vector2;

public class GameScreen2 extends GLScreen {
	private Texture pixieAtlas;
	private TextureRegion backgroundRegion;
	private Texture textAtlas;
	private TextureRegion playText;
	private TextureRegion levelsText;
	private TextureRegion newGameText;
	private TextureRegion continueText;
	private TextureRegion shareText;
	/**
	 * Menu action waiting for screenTransition to finish: 0 none, 1 play, 2 levels, 3 help, 4
	 * rank, 5 rate, 6 share; actions 4 to 6 reset it to 0 after running.
	 */
	private int pendingAction = 0;
	private Tween logoAnimation = new Tween(1, 0.55f);
	private Tween screenTransition = new Tween(-1, 0.25f);
	private TextureRegion[] particleFrames = new TextureRegion[4];
	float logoWidth = 440;
	float logoHeight = 224;
	/**
	 * logoY starts at 1024, above the 800-unit-high camera view, so the logo enters from off
	 * screen.
	 */
	float logoY = 1024;
	private int spriteIndex;
	/**
	 * Touches are mapped into these 480 by 800 world units before hit testing, so every Rectangle
	 * below uses these units.
	 */
	Camera2D camera = new Camera2D(glGraphics, 480, 800);

	SpriteBatcher spriteBatch = new SpriteBatcher(glGraphics, 100);

	/**
	 * The four full-width rows are 80 units apart and correspond to the rows drawn in present at y
	 * 440, 360, 280 and 200.
	 */
	private Rectangle playButton = new Rectangle(0, 418, 480, 60);
	private Rectangle levelsButton = new Rectangle(0, 338, 480, 60);
	private Rectangle shareButton = new Rectangle(0, 258, 480, 60);
	private Rectangle rankButton = new Rectangle(0, 178, 480, 60);
	/**
	 * Small buttons mirror about x 240: 480 minus music's right edge (102) gives rate's left edge
	 * (378), and 480 minus sound's right edge (178) gives help's left edge (302).
	 */
	private Rectangle helpButton = new Rectangle(302, 92, 56, 56);
	private Rectangle rateButton = new Rectangle(378, 92, 56, 56);
	private Rectangle soundButton = new Rectangle(122, 92, 56, 56);
	private Rectangle musicButton = new Rectangle(46, 92, 56, 56);

	Vector2 touchPoint = new Vector2();
	
	/**
	 * update chains these: titleFade, then buttonFade, then menuSlide; buttonFade.value also
	 * serves as the alpha for menu rows and text.
	 */
	private Ramp buttonFade = new Ramp(0, 0.5f, 0.05f);
	private Ramp titleFade = new Ramp(0, 0.4f, 0.05f);
	private Ramp menuSlide = new Ramp(-128, 50, 16);
	/**
	 * present picks particleFrames by each particle's color field, so that value must stay within
	 * 0..3.
	 */
	private ParticleEmitter confetti = new ParticleEmitter(40, 4, 480, 800, 128);

	/**
	 * Music is only configured here; playback starts in update once the logo has landed.
	 */
	public GameScreen2(Game game) {
		super(game);
		game.setBannerVisible(false);
		game.showInterstitial();
		Assets.introMusic.setLooping(true);
		Assets.introMusic.setVolume(1.0f);
	}
	
	/**
	 * Both atlases are released here and rebuilt, with every region cut from them, in resume.
	 */
	@Override
	public void pause() {
		pixieAtlas.dispose();
		textAtlas.dispose();
	}

	@Override
	public void update(float delta) {
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		game.getInput().getKeyEvents();

		int size = touchEvents.size();

		for (int i = 0; i < size; i++) {
			TouchEvent event = touchEvents.get(i);
			// Only type 1 events are handled. Each navigation button returns at once, so later
			// events in the same batch are dropped and only the first such tap starts a
			// transition.
			if (event.type == 1) {

				touchPoint.set(event.x, event.y);
				
				camera.touchToWorld(touchPoint);

				if (OverlapTester.pointInRectangle(playButton, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					// Play is the only action that also calls prepareGame before the transition
					// starts.
					game.prepareGame();
					screenTransition.start(1, 0.25f);
					pendingAction = 1;
					return;
				}
				if (OverlapTester.pointInRectangle(levelsButton, touchPoint)) {
					Assets.playSound(Assets.clickSound);					
					screenTransition.start(1, 0.25f);
					pendingAction = 2;
					return;
				}

				if (OverlapTester.pointInRectangle(helpButton, touchPoint)) {
					Assets.playSound(Assets.clickSound);					
					screenTransition.start(1, 0.25f);
					pendingAction = 3;
					return;
				}

				if (OverlapTester.pointInRectangle(rankButton, touchPoint)) {
					Assets.playSound(Assets.clickSound);					
					screenTransition.start(1, 0.25f);
					pendingAction = 4;
					return;
				}

				if (OverlapTester.pointInRectangle(rateButton, touchPoint)) {
					Assets.playSound(Assets.clickSound);					
					screenTransition.start(1, 0.25f);
					pendingAction = 5;
					return;
				}

				if (OverlapTester.pointInRectangle(shareButton, touchPoint)) {
					Assets.playSound(Assets.clickSound);					
					screenTransition.start(1, 0.25f);
					pendingAction = 6;
					return;
				}

				// The sound and music toggles neither start a transition nor return, so the loop
				// goes on with the remaining events.
				if (OverlapTester.pointInRectangle(soundButton, touchPoint)) {
					GameData.soundEnabled = !GameData.soundEnabled;
					Assets.playSound(Assets.clickSound);					
				}

				if (OverlapTester.pointInRectangle(musicButton, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					GameData.musicEnabled = !GameData.musicEnabled;
					if(GameData.musicEnabled)
						Assets.introMusic.play();
					else
						Assets.introMusic.stop();
				}

			}
		}
		
		//update animations
		logoAnimation.advance(delta);
		
		// While logoAnimation.state is 1, width grows by one per update up to 440 and height
		// shrinks; otherwise height grows up to 224 and width shrinks. Only the growing side is
		// clamped.
		if(logoAnimation.state == 1) {
			logoHeight -= 1;
			logoWidth += 1;
			if(logoWidth > 440) {
				logoWidth = 440;
			}
		}
		else {
			logoHeight += 1;
			logoWidth -= 1;
			if(logoHeight > 224) {
				logoHeight = 224;
			}
		}
		
		// The fall is 15 units per update, not scaled by delta: from 1024 it passes 654 on the
		// 25th update (1024 - 25 × 15 = 649) and is clamped there.
		logoY -= 15;

		if(logoY <= 654) {
			logoY = 654;
			// This branch runs on every update once the logo has landed, so play is called each
			// time while music is enabled.
			if(GameData.musicEnabled) Assets.introMusic.play();
			
			titleFade.advance(delta);
			
			// buttonFade waits for titleFade to be done; menuSlide and confetti wait for
			// buttonFade.
			if(titleFade.isDone()) {
				buttonFade.advance(delta);
			}
	
			if(buttonFade.isDone()) {
				menuSlide.advance(delta);
				confetti.update(delta);
			}
			
		}
		

		// Updated every frame, so a tap made before the buttons have faded in still starts a
		// transition.
		screenTransition.update(delta);

		// Cases 1 to 3 replace this screen. Cases 4 to 6 stay on it and clear pendingAction.
		if(screenTransition.state == 4) {
			switch(pendingAction) {
			case 1: 
				Assets.introMusic.stop();
				game.setScreen(new GameScreen(game));
				break;
			case 2: 
				game.setScreen(new HighScoreScreen(game));
				break;
			case 3: 
				game.setScreen(new HelpScreen(game));
				break;
			case 4: 
				// Rank (4) and share (6) both fall back to sign-in when the player is not signed
				// in.
				if(game.isSignedIn()) {
					game.showLeaderboards();
				}
				else {
					game.signIn();
				}
				pendingAction = 0;
				break;
			case 5: 
				game.openUrl("https://play.google.com/store/apps/details?id=ar.com.garrilia.androidgames.pixiequalee");
				pendingAction = 0;
				break;	
			case 6: 
				if(game.isSignedIn()) {
					game.showAchievements();
				}
				else {
					game.signIn();
				}
				pendingAction = 0;
				break;
							
			
			}
			
		}


		
	}



	@Override
	public void resume() {
		// The regions must be rebuilt along with the atlas because they are constructed on the new
		// Texture objects.
		pixieAtlas = new Texture(glGame, "atlas_pixie.png");
		backgroundRegion = new TextureRegion(pixieAtlas, 0, 0, 854, 436);
		particleFrames[0] = new TextureRegion(pixieAtlas, 896, 0, 32, 512);
		particleFrames[1] = new TextureRegion(pixieAtlas, 928, 0, 32, 512);
		particleFrames[2] = new TextureRegion(pixieAtlas, 960, 0, 32, 512);
		particleFrames[3] = new TextureRegion(pixieAtlas, 992, 0, 32, 512);
		// The file name is prefixed with GameData.language, so each language loads its own text
		// atlas, cut with the same region coordinates.
		textAtlas = new Texture(glGame, GameData.language + "atlas_text.png");
		playText = new TextureRegion(textAtlas, 0, 160, 480, 88);
		levelsText = new TextureRegion(textAtlas, 0, 256, 480, 88);		
		continueText = new TextureRegion(textAtlas, 0, 640, 480, 88);		
		newGameText = new TextureRegion(textAtlas, 0, 736, 480, 88);		
		shareText = new TextureRegion(textAtlas, 480, 160, 480, 88);		
	
	}

	@Override
	public void present(float delta) {
		// Four batches in order: background, then confetti and logo, then menu graphics once
		// titleFade is done, then text. Blending is enabled after the background and disabled at
		// the end.
		GL10 gl = glGraphics.getGL();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		camera.setViewportAndMatrices();

		// render background
		gl.glEnable(GL10.GL_TEXTURE_2D);
		spriteBatch.beginBatch(Assets.backgroundAtlas);
		spriteBatch.drawSprite(240, 400, 480, 800, Assets.backgroundRegion);
		spriteBatch.endBatch();
		
		// render particles and logo
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		spriteBatch.beginBatch(pixieAtlas);
		
		for(spriteIndex = 0; spriteIndex < confetti.particles.length; spriteIndex++) {
			spriteBatch.drawSprite(confetti.particles[spriteIndex].x, confetti.particles[spriteIndex].y, 8, 128, particleFrames[confetti.particles[spriteIndex].color]);

		}		
		
		// The logo is drawn after the confetti in the same batch, so it appears on top of it.
		spriteBatch.drawSprite(240, logoY, logoWidth, logoHeight, 10.0f, backgroundRegion);

		spriteBatch.endBatch();
		
		if(titleFade.isDone()) {
			// render menu buttons
			spriteBatch.beginBatch(Assets.mainAtlas);

			// During state 1 of the transition, the tapped row swaps logoRegion for titleRegion;
			// rows from top to bottom match pendingAction 1, 2, 6 and 4.
			if((screenTransition.state == 1) && (pendingAction == 1)) {
				spriteBatch.drawSprite(240, 440, 554, 130, Assets.titleRegion, buttonFade.value);
			}
			else {
				spriteBatch.drawSprite(240, 440, 554, 130, Assets.logoRegion, buttonFade.value);
			}
			
			if((screenTransition.state == 1) && (pendingAction == 2)) {
				spriteBatch.drawSprite(240, 360, 554, 130, Assets.titleRegion, buttonFade.value);
			}
			else {
				spriteBatch.drawSprite(240, 360, 554, 130, Assets.logoRegion, buttonFade.value);
			}

			if((screenTransition.state == 1) && (pendingAction == 6)) {
				spriteBatch.drawSprite(240, 280, 554, 130, Assets.titleRegion, buttonFade.value);
			}
			else {
				spriteBatch.drawSprite(240, 280, 554, 130, Assets.logoRegion, buttonFade.value);
			}

			if((screenTransition.state == 1) && (pendingAction == 4)) {
				spriteBatch.drawSprite(240, 200, 554, 130, Assets.titleRegion, buttonFade.value);
			}
			else {
				spriteBatch.drawSprite(240, 200, 554, 130, Assets.logoRegion, buttonFade.value);
			}			
			
			spriteBatch.drawSprite(240 - 100, 200, 120, 104, Assets.iconLeft, buttonFade.value);			

			// The left banner sits at menuSlide.value and the right one at 480 minus it, so both
			// slide in from the edges together; icons keep offsets of 86 and 10 from each banner
			// position.
			spriteBatch.drawSprite(menuSlide.value, 120, 256, 80, Assets.titleBannerRegion);
			spriteBatch.drawSprite(480 - menuSlide.value, 120, 256, 80, Assets.titleBannerRegion);	
		
			spriteBatch.drawSprite(menuSlide.value + 86, 120, 56, 56, Assets.cellRegion);
			spriteBatch.drawSprite(menuSlide.value + 10, 120, 56, 56, Assets.buttonRegion);
			// The right-hand icons swap for help (3) and rate (5) during the transition, mirroring
			// the row highlighting above.
			if((screenTransition.state == 1) && (pendingAction == 3)) {
				spriteBatch.drawSprite(480 - (menuSlide.value + 86), 120, 56, 56, Assets.soundIconRegion);	
			}
			else {
				spriteBatch.drawSprite(480 - (menuSlide.value + 86), 120, 56, 56, Assets.menuIconRegion);	
			}
			
			if((screenTransition.state == 1) && (pendingAction == 5)) {
				spriteBatch.drawSprite(480 - (menuSlide.value + 10), 120, 56, 56, Assets.retryIconRegion);
			}
			else {
				spriteBatch.drawSprite(480 - (menuSlide.value + 10), 120, 56, 56, Assets.helpIconRegion);
			}
			
			// A close icon is overlaid on the sound or music icon while that setting is off.
			if(!GameData.soundEnabled) {				
				spriteBatch.drawSprite((menuSlide.value + 86), 120, 24, 28, Assets.closeIconRegion);				
			}
			if(!GameData.musicEnabled) {
				spriteBatch.drawSprite((menuSlide.value + 10), 120, 24, 28, Assets.closeIconRegion);	
			}
			spriteBatch.endBatch();
		}
		
		//show menu items
		spriteBatch.beginBatch(textAtlas);
		// Text is drawn at 80% of the button alpha, over the row graphics, and outside the
		// titleFade check.
		spriteBatch.drawSprite(240, 440, 480, 88, playText, buttonFade.value * 0.8f);
		spriteBatch.drawSprite(240, 360, 480, 88, levelsText, buttonFade.value * 0.8f);	
		spriteBatch.drawSprite(240, 280, 480, 88, shareText, buttonFade.value * 0.8f);	
		
		// The fourth row's label depends on sign-in state.
		if(game.isSignedIn()) {
			spriteBatch.drawSprite(270, 200, 480, 88, continueText, buttonFade.value * 0.8f);	
		}
		else {
			spriteBatch.drawSprite(270, 200, 480, 88, newGameText, buttonFade.value * 0.8f);
		}

		spriteBatch.endBatch();

		gl.glDisable(GL10.GL_BLEND);
		
	}

	/**
	 * Game state is saved through GameData when the screen is disposed.
	 */
	@Override
	public void dispose() {
		GameData.saveState(game.getFileIO());
	}

}
