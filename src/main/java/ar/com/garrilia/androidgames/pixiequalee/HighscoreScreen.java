/*
 * Collects a name of up to eight letters from an on-screen keyboard and stores it against the
 * score slot in GameData.lastSlot. Its own atlas is created in resume and disposed in pause, so
 * the regions are rebuilt on each resume and present depends on resume having run. update turns a
 * touch inside the keyboard area into a character code from the 7-column grid and appends letters.
 * On the done key or the eighth letter it saves the name and switches screens.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import ar.com.garrilia.framework.Game;
import ar.com.garrilia.framework.KeyEvent;
import ar.com.garrilia.framework.TouchEvent;
import ar.com.garrilia.framework.gl.Camera2D;
import ar.com.garrilia.framework.gl.SpriteBatcher;
import ar.com.garrilia.framework.gl.Texture;
import ar.com.garrilia.framework.gl.TextureRegion;
import ar.com.garrilia.framework.impl.GLScreen;
import ar.com.garrilia.framework.math.OverlapTester;
import ar.com.garrilia.framework.math.Rectangle;
import ar.com.garrilia.framework.math.Vector2;

public class HighscoreScreen extends GLScreen {
	private Texture atlas;
	private TextureRegion panelRegion, doneKeyRegion;
	private TextureRegion keyRegion, rowRegion;
	
	/**
	 * Letters typed so far, at most 8. letters is padded with spaces, so typedName always has 8
	 * characters.
	 */
	private int letterCount = 0;
    private char[] letters = new char[]{' ' , ' ' , ' ' , ' ' , ' ' , ' ' , ' ' , ' '};
	private String typedName = new String(letters);

	Camera2D camera;
	Rectangle bounds;
	Vector2 touchPoint;
	
	SpriteBatcher batcher;

	public HighscoreScreen(Game game) {
    	super(game);
    	
        game.setCatchBackKey(true);
    	
        camera = new Camera2D(glGraphics, 480, 800);
    	bounds = new Rectangle(5, 70, 469, 280);
    	touchPoint = new Vector2();

    	batcher = new SpriteBatcher(glGraphics, 500);
	}

	/**
	 * Key x is col * 67 + 38 and y is 315 - row * 70. Columns 5 and 6 of the last row share one
	 * wide done key, drawn once at column 5 and moved 32 to the right.
	 */
	private void drawKeys() {
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col <= 6; col++) {
				int x = col * 67 + 5 + (67 / 2);
				int y = 315 - row * 70;
				
				if (col > 4 && row == 3) {
					if (col == 5) {
						batcher.drawSprite(x + 32, y, 128, 64, doneKeyRegion);
					}
				}
				else {
					batcher.drawSprite(x, y, 64, 64, keyRegion);
				}
			}
		}
	}

	private void drawLetters() {
		int code = 65;
		
		// The code advances on every slot, including the two skipped ones. The 26 letters A to Z
		// therefore fill the first 26 slots, and the last row ends at Z.
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col <= 6; col++, code++) {
				int x = col * 67 + 5 + (67 / 2);
				int y = 315 - row * 70;

				if (col > 4 && row == 3) continue;

				String letter = Character.toString((char) code);
				Assets.font.drawTextCentered(batcher, letter, x, y, 0.5f);
			}
		}
	}

	private void drawBoard() {
		for (int posy = 70; posy < 330; posy += 64) {
			batcher.drawSprite(240, posy, 480, 64, rowRegion);
		}
	}

	@Override
    public void pause() {
        atlas.dispose();
	}
	
	@Override
    public void update(float deltaTime) {
	   	List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
	   	List<KeyEvent> keys = game.getInput().getKeyEvents();

    	for (int idx = 0, n = keys.size(); idx < n; idx++) {
    		// Key code 4 leaves for GameScreen2 without storing a name.
    		if (keys.get(idx).keyCode == 4) {
    			game.setScreen(new GameScreen2(game));

    			return;
    		}
    	}

        game.getInput().getKeyEvents();

        for (int idx = 0, n = touchEvents.size(); idx < n; idx++) {
            TouchEvent event = touchEvents.get(idx);
            touchPoint.set(event.x, event.y);

            camera.touchToWorld(touchPoint);

            if (event.type == 1) {
            	if (OverlapTester.pointInRectangle(bounds, touchPoint)) {
            		// the keys form a grid of 7 columns and 4 rows, starting at 'A'
            		int ox = ((int) touchPoint.x - 5) / 67;
            		// Example: a touch at (40, 315) gives column 0, row 0 and code 65, which is A.
            		// A touch on the done key at (400, 110) gives column 5, row 3 and code 91.
            		int oy = (280 - ((int) touchPoint.y - 70)) / 70;
            		int code = 65 + ox + oy * 7;

            		Assets.playSound(Assets.keySound);

            		boolean finished = false;
            		
    				if (code >= 65 && code <= 90) {
    					letters[letterCount] = (char) code;
                    	
                    	letterCount++;
                    	typedName = new String(letters);
    				}            				
    				else if (code >= 90) {
    					finished = true;
    				}
    				
    				// Reaching 8 letters also ends entry, which matches the size of letters.
    				finished = letterCount < 8 ? finished : true;
    				
    				if (finished) {
    					GameData.playerName = "" + typedName;
    					
    					// The name is stored and state saved only when update recorded a slot in
    					// range; otherwise only playerName changes.
    					if (GameData.lastSlot >= 0 && GameData.lastSlot < GameData.ENTRY_COUNT) {
    			    		GameData.names[GameData.lastSlot] = "" + typedName;

    					    GameData.saveState(game.getFileIO());
    					}

    					game.setScreen(new HighScoreScreen(game));
    				}

    				// Only the first touch inside the keyboard area is handled each frame.
    				return;
            	}
            }            
        }	
    }
	
	@Override
    public void resume() {
		atlas = new Texture(glGame, "atlas_highscore.png");

		panelRegion = new TextureRegion(atlas, 0, 128, 456, 280);
		keyRegion = new TextureRegion(atlas, 0, 0, 128, 128);
		doneKeyRegion = new TextureRegion(atlas, 128, 0, 256, 128);
		rowRegion = new TextureRegion(atlas, 0, 416, 480, 64);
	}

	@Override
	public void present(float deltaTime) {
        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        camera.setViewportAndMatrices();

        gl.glEnable(GL10.GL_TEXTURE_2D);

		// The background comes from the shared atlas in its own batch, drawn before blending is
		// enabled.
		batcher.beginBatch(Assets.backgroundAtlas);
		batcher.drawSprite(240, 400, 480, 800, Assets.backgroundRegion);
		batcher.endBatch();

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		batcher.beginBatch(atlas);
		
		drawBoard();

		batcher.drawSprite(240, 530, 456, 280, panelRegion);
		drawKeys();

		batcher.endBatch();
		// Text needs a second batch on mainAtlas, where the font glyphs are.
		batcher.beginBatch(Assets.mainAtlas);
		
		drawLetters();
		Assets.font.drawTextCentered(batcher, typedName, 240, 480, 0.7f);
		
		batcher.endBatch();

		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
    public void dispose() {
		/** Do nothing */
	}
}
