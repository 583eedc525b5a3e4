/*
 * Rating prompt: a shaking dialog fades in, four strips slide in alternately from left and right,
 * and two buttons offer rating now or later. Either button, or a key event with code 4, returns to
 * GameScreen2. Rate now sets GameData.purchased, clears GameData.promptEnabled and opens a URL;
 * later stores today() in GameData.startDay. The atlas is loaded in resume and released in pause.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import ar.com.garrilia.framework.Game;
import ar.com.garrilia.framework.TouchEvent;
import ar.com.garrilia.framework.impl.GLScreen;
import ar.com.garrilia.framework.math.OverlapTester;

public class RateScreen extends GLScreen {

	private ar.com.garrilia.framework.gl.Texture rateAtlas;
	private ar.com.garrilia.framework.gl.TextureRegion rateBackground;
	private ar.com.garrilia.framework.gl.TextureRegion rateNowRegion;
	private ar.com.garrilia.framework.gl.TextureRegion laterRegion;
	private ar.com.garrilia.framework.gl.TextureRegion[] choiceRegions = new ar.com.garrilia.framework.gl.TextureRegion[5];
	Random random = new Random();

	private float slideTimer = 0;
	private float fadeTimer = 0;
	private float shakeTimer = 0;

	private float fadeAlpha = 0;
	private float slideX = -240;

	private int shakeX = 0;
	private int shakeY = 0;

	private ar.com.garrilia.framework.gl.Camera2D camera;
	private ar.com.garrilia.framework.math.Rectangle laterBounds;
	private ar.com.garrilia.framework.math.Rectangle rateNowBounds;
	private ar.com.garrilia.framework.math.Vector2 touchPoint;
	private ar.com.garrilia.framework.gl.SpriteBatcher spriteBatch;

	public RateScreen(Game game) {
		super(game);
		// The banner is shown here, whereas GameScreen2 hides it.
		game.setBannerVisible(true);
		camera = new ar.com.garrilia.framework.gl.Camera2D(glGraphics, 480, 800);
		laterBounds = new ar.com.garrilia.framework.math.Rectangle(0, 105, 480, 70);
		rateNowBounds = new ar.com.garrilia.framework.math.Rectangle(0, 205, 480, 70);
		touchPoint = new ar.com.garrilia.framework.math.Vector2();
		spriteBatch = new ar.com.garrilia.framework.gl.SpriteBatcher(glGraphics, 500);

	}

	@Override
	public void pause() {
		rateAtlas.dispose();

	}

	@Override
	public void update(float delta) {
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		List<ar.com.garrilia.framework.KeyEvent> keyEvents = game.getInput().getKeyEvents();

		int size = keyEvents.size();
		for (int i = 0; i < size; i++) {
			// Key events are checked first, so when key code 4 arrives, taps from the same update
			// are ignored.
			if (keyEvents.get(i).keyCode == 4) {
				Assets.playSound(Assets.clickSound);

				game.setScreen(new GameScreen2(game));
				return;
			}
		}

		game.getInput().getKeyEvents();
		size = touchEvents.size();
		for (int i = 0; i < size; i++) {
			TouchEvent event = touchEvents.get(i);

			// Every touch is converted to camera units, but only type 1 events are hit tested.
			touchPoint.set(event.x, event.y);

			camera.touchToWorld(touchPoint);

			if (event.type == 1) {

				// The bounds match the drawn buttons: rateNow is centred at y 240 with height 70,
				// so it covers 205 to 275; later, centred at 140, covers 105 to 175.
				if (OverlapTester.pointInRectangle(rateNowBounds, touchPoint)) {
					GameData.purchased = true;
					GameData.promptEnabled = false;
					game.openUrl("https://play.google.com/store/apps/details?id=ar.com.garrilia.androidgames.pixiequalee");
					game.setScreen(new GameScreen2(game));
					return;
				}
				if (OverlapTester.pointInRectangle(laterBounds, touchPoint)) {
					Assets.playSound(Assets.clickSound);					
					GameData.startDay = GameData.today();
					game.setScreen(new GameScreen2(game));
					return;
				}
			}
		}

		// slideX moves 32 units per 0.02 s tick, from -240 to exactly 240 after 15 ticks. The
		// timer resets to 0 rather than subtracting, so at most one step happens per update
		// however long the frame.
		if (slideX < 240) {
			slideTimer += delta;
			if (slideTimer >= 0.02f) {
				slideX += 32;
				slideTimer = 0;
			}
		} 
		// Alpha rises by 0.1 per tick from 0 and takes about ten ticks to reach opaque.
		if (fadeAlpha < 1.0f) {
			fadeTimer += delta;
			if (fadeTimer >= 0.02f) {
				fadeAlpha += 0.1f;
				fadeTimer = 0;
			}
		} 
			// The shake never stops: every 0.15 s it picks new offsets of 0 to 4 on each axis, and
			// only the dialog background uses them.
			shakeTimer += delta;
			if (shakeTimer >= 0.15f) {
				shakeX = random.nextInt(5);
				shakeY = random.nextInt(5);
				shakeTimer = 0;
			}
	}

	@Override
	public void resume() {
		// The texture and every region are rebuilt on each resume because pause disposes the
		// texture.
		rateAtlas = new ar.com.garrilia.framework.gl.Texture(glGame, "atlas_rateus.png");
		rateBackground = new ar.com.garrilia.framework.gl.TextureRegion(rateAtlas, 0, 0, 660, 318);
		rateNowRegion = new ar.com.garrilia.framework.gl.TextureRegion(rateAtlas, 0, 320, 472, 128);
		laterRegion = new ar.com.garrilia.framework.gl.TextureRegion(rateAtlas, 480, 320, 472, 128);
		choiceRegions[0] = new ar.com.garrilia.framework.gl.TextureRegion(rateAtlas, 0, 448, 880, 128);
		choiceRegions[1] = new ar.com.garrilia.framework.gl.TextureRegion(rateAtlas, 0, 576, 880, 128);
		choiceRegions[2] = new ar.com.garrilia.framework.gl.TextureRegion(rateAtlas, 0, 704, 880, 128);
		choiceRegions[3] = new ar.com.garrilia.framework.gl.TextureRegion(rateAtlas, 0, 832, 880, 128);
	}
	
	

	@Override
	public void present(float delta) {
		GL10 gl = glGraphics.getGL();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		camera.setViewportAndMatrices();

		// render background
		gl.glEnable(GL10.GL_TEXTURE_2D);
		spriteBatch.beginBatch(Assets.backgroundAtlas);
		spriteBatch.drawSprite(240, 400, 480, 800, Assets.backgroundRegion);
		spriteBatch.endBatch();

		// render top dialog
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		spriteBatch.beginBatch(rateAtlas);
		spriteBatch.drawSprite(240 + shakeX, 685 - shakeY, 440, 212, rateBackground, fadeAlpha);

		// Rows alternate slideX and 480 - slideX, so rows 0 and 2 enter from the left and rows 1
		// and 3 from the right (starting at 720), meeting at 240.
		spriteBatch.drawSprite(slideX, 530, 440, 64, choiceRegions[0]);
		spriteBatch.drawSprite(480 - slideX, 466, 440, 64, choiceRegions[1]);
		spriteBatch.drawSprite(slideX, 402, 440, 64, choiceRegions[2]);
		spriteBatch.drawSprite(480 - slideX, 338, 440, 64, choiceRegions[3]);
		
		spriteBatch.drawSprite(240, 240, 258, 70, rateNowRegion, fadeAlpha);
		spriteBatch.drawSprite(240, 140, 258, 70, laterRegion, fadeAlpha);

		spriteBatch.endBatch();

		gl.glDisable(GL10.GL_BLEND);

	}

	@Override
	public void dispose() {

	}

}
