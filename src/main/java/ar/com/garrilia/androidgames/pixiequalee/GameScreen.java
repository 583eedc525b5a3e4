/*
 * Runs one play session of a 10 by 10 pill board on an OpenGL screen, moving through the Ready,
 * Running, Paused and GameOver states. update limits the frame time and passes input to the update
 * method for the current state; that method changes the board, GameData and the state. present
 * draws the background, then the board and HUD through drawBoard, then the overlay for the current
 * state. resume loads the atlases, regions, animations, font and music that drawing and the state
 * handlers use, and dispose releases them. updateRunning rebuilds the cached score, combo, bonus
 * and move strings only when the board's values change.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import ar.com.garrilia.framework.Game;
import ar.com.garrilia.framework.KeyEvent;
import ar.com.garrilia.framework.Music;
import ar.com.garrilia.framework.TouchEvent;
import ar.com.garrilia.framework.gl.Animation;
import ar.com.garrilia.framework.gl.Camera2D;
import ar.com.garrilia.framework.gl.Font;
import ar.com.garrilia.framework.gl.SpriteBatcher;
import ar.com.garrilia.framework.gl.Texture;
import ar.com.garrilia.framework.gl.TextureRegion;
import ar.com.garrilia.framework.impl.GLScreen;
import ar.com.garrilia.framework.math.OverlapTester;
import ar.com.garrilia.framework.math.Rectangle;
import ar.com.garrilia.framework.math.Vector2;

public class GameScreen extends GLScreen {
	/**
	 * Static, so every GameScreen instance shares one Music; each resume replaces it with a newly
	 * loaded track, and the state handlers pause and play it.
	 */
	private static Music music;

	/**
	 * Built from the first entry of GameData.scores when the class is initialized, then drawn on
	 * the panel that slides in during Ready.
	 */
	private static final String topScoreText = "" + GameData.scores[0];
	private Texture atlasGame;
	private TextureRegion spinRegion;
	private TextureRegion panelRegion;
	private TextureRegion arrowRegion;
	private TextureRegion hintRegion;
	private Font font;
	private Texture atlasText;
	private TextureRegion readyTextRegion;
	private TextureRegion optionTwoRegion;
	private TextureRegion optionOneRegion;
	private Texture atlasBoard;
	private TextureRegion block0Region;
	private TextureRegion block2Region;
	private TextureRegion block1Region;
	private TextureRegion block3Region;
	private TextureRegion pausedBlockRegion;
	private Animation pieceAnimE;
	private TextureRegion block4Region;
	private TextureRegion overlayRegion;
	private TextureRegion iconRegion;
	private TextureRegion leftButtonRegion;
	private TextureRegion rightButtonRegion;
	private TextureRegion leftButtonPressed;
	private TextureRegion rightButtonPressed;
	private TextureRegion centerButtonRegion;
	private TextureRegion panelBackRegion;
	private TextureRegion bonusRegionA;
	private TextureRegion bonusRegionB;
	private TextureRegion counterRegion;
	private TextureRegion timerRegion;
	private TextureRegion headerRegion;
	private TextureRegion dialogRegion;
	private TextureRegion dialogBackRegion;
	private TextureRegion filledTick;
	private TextureRegion partialTick;
	private TextureRegion emptyTick;
	private TextureRegion criticalRegion;
	private TextureRegion warningRegion;
	private TextureRegion rowRegion;
	private Animation pieceAnimA;
	private Animation pieceAnimC;
	private Animation pieceAnimD;
	private Animation pieceAnimB;

	/**
	 * introProgress and titleProgress rise in steps of 0.15 and are passed as alpha; titleProgress
	 * reaches 1.05 after seven steps (0.15 * 7).
	 */
	private float introProgress = 0;
	private float titleProgress = 0;
	/**
	 * Shared by the three Ready animations, which run one after another, so one accumulator is
	 * enough for all of them.
	 */
	private float stepTimer = 0;
	/**
	 * Climbs by 10 while below 84, so it stops at 86 after 17 steps (-84 + 170); drawReady draws
	 * the panel at 800 - slideOffset, moving it from 884 down to 714.
	 */
	private float slideOffset = -84;
	/**
	 * Records that the start sound has already played in updateReady.
	 */
	private boolean hintShown = false;
	private boolean gameOverSaved = false;

	/**
	 * remainingMoves, comboCount and bonusCount cache board values; updateRunning compares them
	 * every frame to decide when to rebuild their strings and play sounds.
	 */
	GameState state = GameState.Ready;
	long score = 0;
	String scoreText = "0";
	int remainingMoves = 18;
	String remainingMovesText = String.valueOf(remainingMoves - 1);
	int comboCount = 1;
	String comboText = "1";
	int bonusCount = 3;
	String bonusText = String.valueOf(bonusCount);
	/**
	 * 0 means no action, 1 means continue, and 2 means leave the screen. updatePaused carries out
	 * the action once pressTimer reaches state 4, and the draw methods use it to choose which
	 * button shows titleRegion.
	 */
	private int pendingAction = 0;
	/**
	 * These three drive the paused menu: menuSelector supplies the x positions of the two banners,
	 * pulseEffect.value is passed as the alpha of the buttons, and pressTimer delays the pending
	 * action.
	 */
	private Spinner menuSelector = new Spinner(480, 240, 334, 32, 2);
	private Tween pressTimer = new Tween(-1, 0.25f);
	private Ramp pulseEffect = new Ramp(0, 0.5f, 0.05f);
	/**
	 * Makes sure updateReady shows the interstitial only once per screen.
	 */
	private boolean menuActionDone = false;

	/**
	 * The world is 480 by 800 with y growing upward, which is why rows are drawn at 608 - j * 46
	 * and many rectangles are written as 800 minus an offset from the top.
	 */
	Camera2D camera = new Camera2D(glGraphics, 480,
			800);
	Vector2 touchPoint = new Vector2();
	/**
	 * 2000 is the capacity passed to the batcher; drawBoard alone puts the 100 cells plus about 30
	 * HUD sprites into one batch.
	 */
	SpriteBatcher batch = new SpriteBatcher(glGraphics,
			2000);
	
	Board board;
	Rectangle pauseButton;
	Rectangle leftButton;
	Rectangle rightButton;
	/**
	 * Covers the 10 by 10 grid exactly: 10 cells of 46 units give 460, from x 10 to 470 and y 171
	 * to 631.
	 */
	Rectangle boardArea;

	Rectangle continueButton;
	Rectangle quitButton;
	Rectangle restartButton;
	Rectangle menuButton;

	Rectangle rightChoice;
	Rectangle leftChoice;
	Rectangle soundToggle;
	Rectangle musicToggle;
	int selection;
	private Ramp slideEffect;

	/**
	 * Marks the game as in play, builds a fresh Board and the hit rectangles, and advances
	 * GameData.gameCycle. Every new GameScreen, including the one made by restart, advances the
	 * cycle once.
	 */
	public GameScreen(Game game) {
		super(game);
		game.setInGame(true);

		// Create initial members
		board = new Board();
		pauseButton = new Rectangle(195, 0, 90, 64);
		leftButton = new Rectangle(20, 0, 90, 64);
		rightButton = new Rectangle(370, 0, 90, 64);
		boardArea = new Rectangle(10, 171, 460, 460);
		continueButton = new Rectangle(0, 800 - 430, 480, 88);
		quitButton = new Rectangle(0, 800 - 520, 480, 88);
		menuButton = new Rectangle(112, 800 - 670, 335,
				60);
		restartButton = new Rectangle(27, 800 - 570,
				345, 60);
		rightChoice = new Rectangle(300, 800 - 720, 128,
				64);
		leftChoice = new Rectangle(48, 800 - 720, 128, 64);
		soundToggle = new Rectangle(122, 800 - 708,
				56, 56);
		musicToggle = new Rectangle(302, 800 - 708,
				56, 56);
		selection = 0;
		slideEffect = new Ramp(-128, 50, 16);

		// Advance the cycling counter (0..3)
		GameData.gameCycle++;
		// Wraps 3 + 1 = 4 back to 0, so the counter repeats 0, 1, 2, 3 and one screen in four sees
		// the value 2 that makes updateReady show the interstitial.
		if (GameData.gameCycle > 3)
			GameData.gameCycle = 0;
	}

	/**
	 * Draws the cells and the HUD that sits on the board texture in one atlasBoard batch, then the
	 * hint and the arrow in an atlasGame batch. It also clears the finished flags on cells and the
	 * columnSettled flags, so it changes board state as well as drawing it.
	 */
	private void drawBoard(Board sourceBoard) {
		TextureRegion region = null;

		// Draw the board pills
		batch.beginBatch(atlasBoard);
		
		
		// i is the column and j the row. The x center is i * 46 + 33, so column 0 is centered at
		// 33, the middle of boardArea's first 46-unit cell (10 + 23), and column 9 at 447.
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				// region is declared outside the loops, so a kind that matches none of the
				// branches keeps the region chosen for the previous cell. Kinds 10 to 14 take
				// their frame from the shared popTimer, so all popping cells animate in step.
				// While paused, every cell shows pausedBlockRegion whatever its kind.
				int kind = sourceBoard.cells[i][j].kind;

				if (state == GameState.Paused)
					region = pausedBlockRegion;
				else if (kind == 0)
					region = block0Region;
				else if (kind == 2)
					region = block2Region;
				else if (kind == 3)
					region = block3Region;
				else if (kind == 1)
					region = block1Region;
				else if (kind == 4)
					region = block4Region;
				else if (kind == 10)
					region = 
						pieceAnimA.getKeyFrame(sourceBoard.popTimer.elapsed, 1);
				else if (kind == 12)
					region = 
						pieceAnimC.getKeyFrame(sourceBoard.popTimer.elapsed, 1);
				else if (kind == 13)
					region = 
						pieceAnimD.getKeyFrame(sourceBoard.popTimer.elapsed, 1);
				else if (kind == 11)
					region = 
						pieceAnimB.getKeyFrame(sourceBoard.popTimer.elapsed, 1);
				else if (kind == 14)
					region = pieceAnimE
							.getKeyFrame(sourceBoard.popTimer.elapsed, 1);

				// Calculate appropriate screen position
				int screenX = i * 46 + 33;
				int screenY;

				if (sourceBoard.cells[i][j].value > 0) {
					// value is measured in cells above the resting spot. For example, j = 3
					// with value 2 gives 92 - 138 + 608 = 562. A falling cell whose position
					// works out to 0 or below is not drawn.
					if ((screenY = (int) (sourceBoard.cells[i][j].value * 46) - j * 46
							+ 608) > 0)
						batch.drawSprite(screenX, screenY, 46, 46, -15, region);
				} else {
					// A resting cell in row 0 is centered at 608, which is 631 - 23, just under
					// the top of boardArea; row 9 is centered at 194.
					batch.drawSprite(screenX, 608 - j * 46, 46, 46,
							region);

					// The finished flag is cleared only here, during drawing, so the fall sound
					// depends on present() running. It plays at most once per column until the
					// board sets columnSettled again.
					if (sourceBoard.cells[i][j].finished) {

						if (sourceBoard.columnSettled[i] && GameData.soundEnabled) {
							Assets.playSound(Assets.pillFallSound);
							sourceBoard.columnSettled[i] = false;
						}

						sourceBoard.cells[i][j].finished = false;
					}
				}
			}
		}
		//Draw the rotate buttons
		batch.drawSprite(65, 32, 90,
				64, leftButtonRegion);
		// The three buttons are drawn at the centers of their hit rectangles: 20 + 90 / 2 = 65 for
		// left, 195 + 45 = 240 for pause, and 370 + 45 = 415 for right.
		batch.drawSprite(415, 32, 90,
				64, rightButtonRegion);
		
		//Draw the center button
		batch.drawSprite(240, 32, 90,
				64, centerButtonRegion);

		// Direction 1 pairs with the left button's pressed image and direction 2 with the right;
		// the panel behind the board is drawn at width -440 for direction 2 and at 440 for
		// direction 1.
		if (board.rotateTimer.direction == 1) {

			batch.drawSprite(240, 801 - 400, 440, 400,
					panelBackRegion);
			batch.drawSprite(65, 32, 90,
					64, leftButtonPressed);
		} else if (board.rotateTimer.direction == 2) {

			batch.drawSprite(240, 801 - 400, -440, 400,
					panelBackRegion);
			batch.drawSprite(415, 32, 90,
					64, rightButtonPressed);
		}

		// The two bonus banners appear only while multiplier.state is 1 and fade with
		// multiplier.alpha.
		if (board.multiplier.state == 1) {

			batch.drawSprite(240, 801 - 360, 182, 64,
					bonusRegionA, board.multiplier.alpha);

			batch.drawSprite(240, 801 - 440, 390, 64,
					bonusRegionB, board.multiplier.alpha);
		}

		// The overlay is drawn at a fixed alpha of 0.8 whenever flashEffect.state is 2.
		if (board.flashEffect.state == 2) {

			batch.drawSprite(240, 801 - 400, 348, 288,
					overlayRegion, 0.8f);
		}


		// Draw the header
		batch.drawSprite(240, 715, 480, 170,
				headerRegion);

		// Draw the counters
		batch.drawSprite(240, 109, 480, 80,
				counterRegion);

		// Draw the icon above the fails counter
		batch.drawSprite(260, 776, 44, 56, iconRegion);

		// Draw the progress bar
		for (int i = 0; i < 17; i++) {
			// Ticks below turnsLeft are filled, ticks below 18 - cycle are partial, and the rest
			// are empty. For example, turnsLeft 10 and cycle 3 give ticks 0-9 filled, 10-14
			// partial and 15-16 empty.
			if (i < board.turnsLeft)

				batch.drawSprite(i * 20 + 93, 103, 20, 48,
						filledTick);
			else if (i < (18 - board.multiplier.cycle))

				batch.drawSprite(i * 20 + 93, 103, 20, 48,
						partialTick);
			else
				batch.drawSprite(i * 20 + 93, 103, 20, 48,
						emptyTick);
		}

		// Draw the timer
		batch.drawSprite(61, 107, 122, 64,
				timerRegion);

		// With 3 to 6 moves left, the warning icon is shown; with 2 or fewer, including 0, the
		// critical icon is shown. Either appears only while bounceEffect.state is 1, which
		// updateRunning sets when the move count drops into 1 to 6.
		if (remainingMoves <= 6 && remainingMoves > 2)
			if (board.bounceEffect.state == 1) {

				batch.drawSprite(38, 104, 64, 64,
						warningRegion);

				// Five strips 92 units tall, centered at 585, 493, 401, 309 and 217, lie edge to
				// edge and cover rows 0 to 9 of the board, because the step of 2 rows times 46
				// equals the strip height.
				for (int i = 0; i < 10; i += 2)

					batch.drawSprite(240, 585 - i * 46, 460, 92,
							rowRegion);
			}

		// This range includes 0 and below, so the critical highlight can still flash after the
		// last move.
		if (remainingMoves <= 2) {
			if (board.bounceEffect.state == 1) {

				batch.drawSprite(38, 104, 64, 64,
						criticalRegion);

				for (int i = 0; i < 10; i += 2)

					batch.drawSprite(240, 585 - i * 46, 460, 92,
							rowRegion);
			}
		}

		// A batch draws from one texture, so the batch is ended before switching to atlasGame.
		batch.endBatch();

		batch.beginBatch(atlasGame);

		// The hint is drawn every frame in every state, because present calls drawBoard for all
		// states.
		batch.drawSprite(110, 750, 196, 100, hintRegion);

		// Draw the arrow above the touch point
		if (board.shakeEffect.phase != 0) {
			// touchPoint holds the last touch, which updateRunning sets for every event type. With
			// the 270 rotation, the 172.8 width lies along y, so half of it, 86.4, reaches from
			// the center to the top. The arrow is clamped to 544.6 = 631 - 86.4, which keeps that
			// top at the board edge; for example, a touch at y 500 gives 586.4, and 586.4 + 86.4 =
			// 672.8 is over 631, so the arrow is moved to 544.6.
			float arrowY = touchPoint.y + 86.4f;

			// Keep the arrow below the top of the board
			if (86.4f + arrowY > 631)
				arrowY = 544.6f;

			batch.drawSprite(touchPoint.x, arrowY, 172.8f, 153.6f, 270, arrowRegion);
		}

		batch.endBatch();
	}

	/**
	 * Hit-tests type 1 touches against the paused menu, then advances the menu animation chain and
	 * carries out the pending action once pressTimer reaches state 4. Choosing continue or quit
	 * returns at once, so the remaining events and the animation step are skipped for that frame.
	 */
	private void updatePaused(List<TouchEvent> touchEvents, float dt) {
		int len = touchEvents.size();
		TouchEvent event = null;

		for (int i = 0; i < len; i++) {
			event = touchEvents.get(i);

			if (event.type == 1) {
				touchPoint.set(event.x, event.y);
				camera.touchToWorld(touchPoint);

				if (OverlapTester.pointInRectangle(continueButton, touchPoint)) {

					Assets.playSound(Assets.clickSound);
					pendingAction = 1;
					pressTimer.start(1, 0.25f);

					return;
				}

				if (OverlapTester.pointInRectangle(quitButton, touchPoint)) {

					Assets.playSound(Assets.clickSound);
					pendingAction = 2;
					pressTimer.start(1, 0.25f);
					// Quitting pauses the music and reports the game end right away; the screen
					// change waits until pressTimer reaches state 4.
					music.pause();
					game.onGameEnd();

					return;
				}

				if (OverlapTester.pointInRectangle(soundToggle, touchPoint)) {

					GameData.soundEnabled = !GameData.soundEnabled;
					Assets.playSound(Assets.clickSound);
				}

				if (OverlapTester.pointInRectangle(musicToggle, touchPoint)) {

					Assets.playSound(Assets.clickSound);
					GameData.musicEnabled = !GameData.musicEnabled;
				}
			}
		}

		// Each animation starts only after the previous one: the banners slide in, then the
		// buttons fade in, then the toggles slide in.
		menuSelector.advance(dt);

		if (menuSelector.isFinished())
			pulseEffect.advance(dt);

		if (pulseEffect.isDone())
			slideEffect.advance(dt);

		pressTimer.update(dt);

		// Case 1 clears pendingAction so the resume runs once, and it starts the music only if
		// music is enabled, so music turned off while paused stays off.
		if (pressTimer.state == 4) {
			switch (pendingAction) {
			case 1:
				state = GameState.Running;
				pendingAction = 0;

				if (GameData.musicEnabled)
					music.play();

				break;

			// Leaves through openNextScreen, which chooses between RateScreen and GameScreen2.
			case 2:
				openNextScreen();

				break;
			}
		}
	}

	/**
	 * When gameCycle is 2, the first frame shows the interstitial and sets menuActionDone, and the
	 * start sound plays on the next frame; with any other cycle, the sound plays on the first
	 * frame. A type 1 touch switches to Running and starts the looping music, but the rest of this
	 * frame's animation still runs. A back key leaves straight to GameScreen2 without going
	 * through openNextScreen.
	 */
	private void updateReady(List<TouchEvent> touchEvents, List<KeyEvent> keyEvents, float deltaTime) {
		// Play the start sound once
		if (!hintShown && (menuActionDone || GameData.gameCycle != 2)) {
			Assets.playSound(Assets.gameStartSound);
			hintShown = true;
		}

		// The interstitial is requested only while the screen is still in Ready, once per screen.
		if (!menuActionDone && GameData.gameCycle == 2) {
			game.showInterstitial();
			menuActionDone = true;
		}

		if (hasCancelEvent(keyEvents)) {
			Assets.playSound(Assets.clickSound);
			game.setScreen(new GameScreen2(game));
		} else {
			int eventCount = touchEvents.size();

			if (eventCount > 0) {
				for (int i = 0; i < eventCount; i++) {
					TouchEvent event = touchEvents.get(i);

					// Start the game on touch
					if (event.type == 1) {
						Assets.playSound(Assets.clickSound);
						state = GameState.Running;
						music.setLooping(true);

						if (GameData.musicEnabled) {
							music.setVolume(1);
							music.play();
						}
					}
				}
			}

			// Animate the announce
			if (titleProgress < 1.0f) {
				// At most one 0.15 step happens per call, and any time beyond 0.02 is dropped when
				// stepTimer is reset. At about 0.0167 s per frame, a step happens every second
				// frame, so the title takes about 14 frames to appear.
				stepTimer += deltaTime;

				if (stepTimer >= 0.02f) {
					stepTimer = 0.0f;
					titleProgress += 0.15f;
				}
			}

			// Animate the spinning rhombus
			if (introProgress < 1.0f && titleProgress >= 1.0f) {
				// Starts only after titleProgress reaches 1, so the spinning image fades in after
				// the title.
				stepTimer += deltaTime;

				if (stepTimer >= 0.02f) {
					stepTimer = 0.0f;
					introProgress += 0.15f;
				}
			}

			// Animate the panel frame
			if (introProgress >= 1.0f) {
				if (titleProgress >= 1.0f) {
					// Starts only after both fades are complete; it slides the top score panel
					// down in steps of 10.
					if (slideOffset < 84) {

						stepTimer += deltaTime;

						if (stepTimer >= 0.02f) {
							stepTimer = 0.0f;
							slideOffset += 10;
						}
					}
				}
			}
		}
	}

	/**
	 * Scans the list in order and stops at the first back key; an empty list gives false.
	 */
	private boolean hasCancelEvent(List<KeyEvent> keyEvents) {
		int len = keyEvents.size();

		for (int i = 0; i < len; i++) {
			// Any event with the back key code counts, whatever its type, so a press and a release
			// each trigger it.
			KeyEvent event = keyEvents.get(i);

			// 4 is the Android back key
			if (event.keyCode == 4)
				return true;
		}

		return false;
	}

	/**
	 * The buttons on offer depend on whether GameData.lastSlot is below ENTRY_COUNT. Both high
	 * score choices leave at once. Restart calls game.onRestart and builds a new GameScreen, which
	 * advances gameCycle again. Menu leaves through openNextScreen.
	 */
	private void updateGameOver(List<TouchEvent> touchEvents, float dt) {
		int len = touchEvents.size();
		TouchEvent event = null;

		for (int i = 0; i < len; i++) {
			event = touchEvents.get(i);

			if (event.type == 1) {
				touchPoint.set(event.x, event.y);
				camera.touchToWorld(touchPoint);

				// Any slot below ENTRY_COUNT means a new high score, which offers the two high
				// score choices instead of restart and menu.
				if (GameData.lastSlot < GameData.ENTRY_COUNT) {
					if (OverlapTester.pointInRectangle(leftChoice, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						game.setScreen(new HighscoreScreen(game));

						return;
					}

					if (OverlapTester.pointInRectangle(rightChoice, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						game.setScreen(new HighScoreScreen(
								game));

						return;
					}
				} else {
					if (OverlapTester.pointInRectangle(restartButton, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						game.onRestart();
						pendingAction = 2;
						pressTimer.start(1, 0.25f);
						game.setScreen(new GameScreen(game));

						return;
					}

					if (OverlapTester.pointInRectangle(menuButton, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						pendingAction = 2;
						pressTimer.start(1, 0.25f);
						openNextScreen();

						return;
					}
				}

			}
		}

		// Advances the board's pause timer, which also moves the banners in drawGameOverPanel; the
		// buttons start to fade in only once its state is 0.
		board.pauseTimer.update(dt);

		if (board.pauseTimer.state == 0)
			pulseEffect.advance(dt);
	}

	/**
	 * Back and the pause button do the same reset, so the paused menu animation replays from the
	 * start each time, and returning skips the board update for that frame. Touches of type 1
	 * press the rotate buttons, and touches of type 0 inside boardArea pop a group. The board then
	 * updates, and the game over check, the achievements and the cached HUD values follow in that
	 * order.
	 */
	private void updateRunning(List<TouchEvent> touchEvents, List<KeyEvent> keyEvents, float dt) {
		if (hasCancelEvent(keyEvents)) {
			menuSelector.restart();
			pressTimer.disable();
			pulseEffect.reset();
			slideEffect.reset();
			pendingAction = 0;
			Assets.playSound(Assets.pauseSound);
			music.pause();
			state = GameState.Paused;

			return;
		}

		// touchPoint is converted for every event before the type is checked, so the arrow in
		// drawBoard follows the last touch of any kind.
		int len = touchEvents.size();

		for (int i = 0; i < len; i++) {
			TouchEvent event = touchEvents.get(i);

			touchPoint.set(event.x, event.y);
			camera.touchToWorld(touchPoint);

			if (event.type == 1) {
				if (OverlapTester.pointInRectangle(pauseButton, touchPoint)) {
					menuSelector.restart();
					pressTimer.disable();
					pulseEffect.reset();
					slideEffect.reset();
					pendingAction = 0;
					Assets.playSound(Assets.pauseSound);
					state = GameState.Paused;
					music.pause();

					return;
				}

				if (OverlapTester.pointInRectangle(leftButton, touchPoint)) {
					board.rotateCounterClockwise();
					Assets.playSound(Assets.rotateSound);
				}

				if (OverlapTester.pointInRectangle(rightButton, touchPoint)) {
					board.rotateClockwise();
					Assets.playSound(Assets.rotateSound);
				}
			}

			if (event.type == 0)
				if (OverlapTester.pointInRectangle(boardArea, touchPoint)) {
					// cellX is the column index i and cellY the row index j counted from the top.
					// For example, y = 600 gives (460 - 429) / 46 = 0, and y = 200 gives
					// (460 - 29) / 46 = 9.
					int cellX = ((int) touchPoint.x - 10)
							/ 46;
					int cellY = (460 - ((int) touchPoint.y - 171))
							/ 46;
					// A result of 0 means nothing happened, 1 or 2 is a failed pop, 3 or more is a
					// pop, and 20 or more also plays the cheer.
					int groupSize = board.popGroup(cellX, cellY);

					// A failed pop plays the fail sound, vibrates, and shows the popup 30 units
					// below the touch; a successful pop shows it at the touch itself.
					if (groupSize < 3 && groupSize != 0) {
						Assets.playSound(Assets.pillFailSound);
						game.getVibrator().vibrate(30);
						board.popupText.press(
								touchPoint.x, touchPoint.y - 30);
					}

					if (groupSize >= 3) {
						Assets.playSound(Assets.bubbleClickSound);
						board.popupText.press(
								touchPoint.x, touchPoint.y);

						if (groupSize >= 20)
							Assets.playSound(Assets.yeahSound);
					}
				}
		}

		// Runs after the input, so a pop made this frame is already reflected in the score and
		// counters read below.
		board.update(dt);

		// Check for game over
		if (board.pauseTimer.started) {
			music.pause();
			Assets.playSound(Assets.gameOverSound);
			state = GameState.GameOver;

			// Submit the score
			gameOverSaved = GameData.recordBest(board.score, game
					.submitScore(board.score));

			// Count this run for the effort achievement
			if (GameData.lastSlot == 0) {
				// When unlockAchievement returns false, pendingUploads counts this run so it can
				// be sent later.
				GameData.lines[GameData.defaultLevel].played++;

				if (!game.unlockAchievement(
						R.string.achievement_effort,
						R.string.your_progress_will_be_uploaded))
					GameData.lines[GameData.defaultLevel].pendingUploads++;
			}

			// Unlock the achievement for reaching level 10
			if (board.multiplier.cycle >= 10) {
				// Set on every game that ends at cycle 10 or above, with uploaded reflecting only
				// the latest attempt.
				GameData.slots[GameData.ACHIEVEMENT_EXTREME_GAMER].unlocked = true;

				if (game.unlockAchievement(
						R.string.achievement_extreme_gamer,
						R.string.your_progress_will_be_uploaded))
					GameData.slots[GameData.ACHIEVEMENT_EXTREME_GAMER].uploaded = true;
				else
					GameData.slots[GameData.ACHIEVEMENT_EXTREME_GAMER].uploaded = false;
			}
		}

		// Unlock achievements
		if (board.multiplier.cycle < 6 && board.score >= 50000000)
			if (!GameData.slots[GameData.ACHIEVEMENT_STRATEGIST].unlocked) {
				// These three checks run on every Running frame. The unlocked flag makes each one
				// fire only once, and uploaded records whether unlockAchievement succeeded. For
				// example, strategist needs a score of at least 50,000,000 while the cycle is
				// still below 6.
				GameData.slots[GameData.ACHIEVEMENT_STRATEGIST].unlocked = true;

				if (game.unlockAchievement(
						R.string.achievement_strategist,
						R.string.your_progress_will_be_uploaded))
					GameData.slots[GameData.ACHIEVEMENT_STRATEGIST].uploaded = true;
				else
					GameData.slots[GameData.ACHIEVEMENT_STRATEGIST].uploaded = false;
			}

		// Unlock achievements
		if (board.multiplier.cycle < 3 && board.failedMoves >= 5)
			if (!GameData.slots[GameData.ACHIEVEMENT_LOSER].unlocked) {
				GameData.slots[GameData.ACHIEVEMENT_LOSER].unlocked = true;

				if (game.unlockAchievement(
						R.string.achievement_loser,
						R.string.your_progress_will_be_uploaded))
					GameData.slots[GameData.ACHIEVEMENT_LOSER].uploaded = true;
				else
					GameData.slots[GameData.ACHIEVEMENT_LOSER].uploaded = false;
			}

		// Unlock achievements
		if (board.bigGroupCount >= 3)
			if (!GameData.slots[GameData.ACHIEVEMENT_OLD_MAN].unlocked) {
				GameData.slots[GameData.ACHIEVEMENT_OLD_MAN].unlocked = true;

				if (game.unlockAchievement(R.string.achievement_old_man,
						R.string.your_progress_will_be_uploaded))
					GameData.slots[GameData.ACHIEVEMENT_OLD_MAN].uploaded = true;
				else
					GameData.slots[GameData.ACHIEVEMENT_OLD_MAN].uploaded = false;
			}

		// Check for changed values and react
		if (score != board.score) {
			// The strings are rebuilt only when a value changes, so drawing reuses them without
			// concatenating every frame.
			score = board.score;
			scoreText = "" + score;
		}

		// Any difference from the cached value plays the level sound, including the first frame if
		// board.multiplier.cycle does not start at 1.
		if (comboCount != board.multiplier.cycle) {

			comboCount = board.multiplier.cycle;
			comboText = "" + comboCount;

			Assets.playSound(Assets.levelCompletedSound);
		}

		if (bonusCount != board.minGroupSize) {

			bonusCount = board.minGroupSize;
			bonusText = "" + bonusCount;
		}

		if (remainingMoves != board.turnsLeft) {

			remainingMoves = board.turnsLeft;
			remainingMovesText = "" + remainingMoves;

			// The warning fires only when the count changes to a value from 1 to 6. For example, 7
			// to 6 restarts bounceEffect and vibrates, while 1 to 0 changes only the text.
			if (remainingMoves <= 6 && remainingMoves > 0) {
				Assets.playSound(Assets.timeWarningSound);
				board.bounceEffect.state = 1;
				board.bounceEffect.elapsed = 0.0f;
				game.getVibrator().vibrate(30);
			}
		}
	}

	/**
	 * GameData.isPromptDue decides whether the rate prompt appears before returning to
	 * GameScreen2.
	 */
	private void openNextScreen() {
		if (GameData.isPromptDue())
			game.setScreen(new RateScreen(game));
		else
			game.setScreen(new GameScreen2(game));
	}

	/**
	 * Tiles scoreBarRegion upward from y 32 in steps of 64 while below 864, which gives 13 bars
	 * (32 to 800) covering up to 832, beyond the top of the view. It never begins or ends a batch
	 * itself, so callers wrap it in a batch bound to Assets.mainAtlas.
	 */
	private void drawBackground() {
		final int barWidth = 480;
		final int barHeight = 64;
		final int barGap = 0;
		int barY = barHeight / 2;
		TextureRegion barRegion = Assets.scoreBarRegion;

		while (barY < 864) {
			batch.drawSprite(barWidth / 2, barY, barWidth, barHeight,
					barRegion);
			barY += barHeight + barGap;
		}
	}

	/**
	 * Uses the three Ready values as alpha and offset: the spinning image fades with
	 * introProgress, the title fades with titleProgress, and the panel with the top score slides
	 * down with slideOffset, its text kept 25 units below the panel center.
	 */
	private void drawReady() {
		batch.beginBatch(Assets.mainAtlas);
		drawBackground();
		batch.endBatch();
		batch.beginBatch(atlasGame);
		batch.drawSprite(240, 331, 160, 160, spinRegion, introProgress);
		batch.drawSprite(240, 800 - (slideOffset), 280, 168, panelRegion);
		font.drawText(batch, topScoreText, 240, 800 - (slideOffset + 25), 0.3f);
		batch.endBatch();
		batch.beginBatch(atlasText);
		batch.drawSprite(240, 481, 332, 90, readyTextRegion, titleProgress);
		batch.endBatch();
	}

	/**
	 * Draws with Assets.font, so it must run inside a batch bound to Assets.mainAtlas, as
	 * drawRunningHud does.
	 */
	private void drawTitle() {
		Assets.font.drawTextRightScaled(batch, scoreText, 450, 680, 0.5f, 0.5f);

		Assets.font.drawText(batch, comboText, 360, 740, 1.0f);

		Assets.font.drawText(batch, bonusText, 429, 742, 0.8f);
	}

	/**
	 * The failed-move counter shows 15 - failedMoves, for example "10" after 5 failures. It is
	 * enlarged to 0.7 under the same condition that shows the arrow, and the move count is
	 * enlarged while the warning is active.
	 */
	private void drawRunningHud() {
		batch.beginBatch(Assets.mainAtlas);
		drawTitle();
		batch.endBatch();
		batch.beginBatch(atlasGame);

		if (board.shakeEffect.phase == 0)

			font.drawText(batch,
					"" + (15 - board.failedMoves),
					260, 730, 0.3f);
		else
			font.drawText(batch,
					""
							+ (15 - board.failedMoves),
					260, 730, 0.7f);

		// Remaining moves, enlarged while the warning is active
		if (remainingMoves <= 6 && board.bounceEffect.state == 1)

			font.drawText(batch, remainingMovesText, 442, 103, 0.8f);

		else
			font.drawText(batch, remainingMovesText, 442, 103, 0.3f);

		// The popup text set by popupText.press in updateRunning is drawn only while the popup is
		// visible.
		if (board.popupText.isVisible())

			font.drawText(batch,
					board.popupText.label, board.popupText.posX,
					board.popupText.posY, 0.25f);
		batch.endBatch();
	}

	/**
	 * The button under pressTimer with a matching pendingAction shows titleRegion and the other
	 * shows logoRegion, both faded by pulseEffect.value. The text labels are drawn in a second
	 * batch on atlasText at 0.8 of that alpha.
	 */
	private void drawPausedMenu() {
		batch.beginBatch(Assets.mainAtlas);
		drawBackground();

		// Draw the menu banner
		batch.drawSprite(menuSelector.offsetOf(0), 646, 250, 90,
				Assets.levelPanelRegion);
		batch.drawSprite(menuSelector.offsetOf(1), 551, 334, 90,
				Assets.highscorePanelRegion);

		// Draw the menu buttons
		if (pressTimer.state == 1 && pendingAction == 1)

			batch.drawSprite(240, 414, 554, 130, Assets.titleRegion,
					pulseEffect.value);
		else
			batch.drawSprite(240, 414, 554, 130, Assets.logoRegion,
					pulseEffect.value);

		if (pressTimer.state == 1 && pendingAction == 2)

			batch.drawSprite(240, 324, 554, 130, Assets.titleRegion,
					pulseEffect.value);
		else
			batch.drawSprite(240, 324, 554, 130, Assets.logoRegion,
					pulseEffect.value);

		// Draw the sound and music toggles
		batch.drawSprite(slideEffect.value, 120, 256, 80,
				Assets.titleBannerRegion);
		// The toggles are mirrored around the middle of the screen. When slideEffect.value is 64,
		// 64 + 86 = 150 matches soundToggle's center (122 + 28), and 480 - 150 = 330 matches
		// musicToggle's center (302 + 28). A close icon is drawn over a toggle whose setting is
		// off.
		batch.drawSprite(slideEffect.value + 86, 120, 56, 56,
				Assets.cellRegion);

		batch.drawSprite(480 - slideEffect.value, 120, 256, 80,
				Assets.titleBannerRegion);

		batch.drawSprite(480 - (slideEffect.value + 86), 120, 56, 56,
				Assets.buttonRegion);

		// Draw the current settings
		if (!GameData.soundEnabled)
			batch.drawSprite(slideEffect.value + 86, 120, 24, 28,
					Assets.closeIconRegion);

		if (!GameData.musicEnabled)
			batch.drawSprite(480 - (slideEffect.value + 86), 120, 24, 28,
					Assets.closeIconRegion);

		batch.endBatch();

		batch.beginBatch(atlasText);

		batch.drawSprite(240, 414, 480, 88, optionOneRegion,
				pulseEffect.value * 0.8f);

		batch.drawSprite(240, 324, 480, 88, optionTwoRegion,
				pulseEffect.value * 0.8f);

		batch.endBatch();
	}

	/**
	 * Both banners ride on pauseTimer.remaining, the panel 90 units above the title banner. The
	 * stats dialog, the values and the buttons appear only once pauseTimer.state is 0. A new
	 * record shows the player's name; otherwise the restart and menu buttons are shown.
	 */
	private void drawGameOverPanel() {
		batch.beginBatch(Assets.mainAtlas);
		drawBackground();

		// Draw the panel on which the buttons will reside
		batch.drawSprite(240, board.pauseTimer.remaining + 90, 256, 90,
				Assets.levelPanelRegion);

		// Draw the game over banner
		batch.drawSprite(240, board.pauseTimer.remaining, 256, 90,
				Assets.gameOverPanelRegion);

		batch.endBatch();

		// Spit out some scores as digits
		if (board.pauseTimer.state == 0) {
			// Draw the gray panel
			batch.beginBatch(atlasBoard);
			// The dialog and the icon come from atlasBoard, so they are drawn in their own batch
			// before the text batch on mainAtlas.
			batch.drawSprite(240, 461, 380, 128, dialogRegion);
			batch.drawSprite(320, 439, 22, 28, iconRegion);

			// Draw the text field panel
			if (GameData.lastSlot < GameData.ENTRY_COUNT)
				batch.drawSprite(240, 191, 432, 256, dialogBackRegion);
			batch.endBatch();

			batch.beginBatch(Assets.mainAtlas);
			Assets.font.drawTextRightScaled(batch, scoreText, 425, 800 - 289, 0.4f, 0.3f);

			Assets.font.drawTextRightScaled(batch, comboText, 425, 800 - 314, 0.4f, 0.3f);

			Assets.font.drawTextRightScaled(batch, "" + board.bestGroup, 425, 800 - 338, 0.4f, 0.3f);

			Assets.font.drawTextRightScaled(batch, "" + board.failedMoves, 425, 800 - 361, 0.4f, 0.3f);

			Assets.font.drawTextRightScaled(batch, "" + board.clearedTotal, 425, 800 - 385, 0.4f, 0.3f);

			// Show the player's name for a new record
			if (GameData.lastSlot < GameData.ENTRY_COUNT)
				Assets.font.drawTextCentered(batch, GameData.playerName.trim(),
						240, 175, 0.8f);
			else {
				// Draw the menu buttons
				if (pressTimer.state == 1 && pendingAction == 2)

					batch.drawSprite(199, 260, 554, 130,
							Assets.titleRegion, pulseEffect.value);
				else
					batch.drawSprite(199, 260, 554, 130,
							Assets.logoRegion, pulseEffect.value);

				if (pressTimer.state == 1 && pendingAction == 2)

					batch.drawSprite(279, 160, 554, 130,
							Assets.titleRegion, pulseEffect.value);
				else
					batch.drawSprite(279, 160, 554, 130,
							Assets.logoRegion, pulseEffect.value);

				// Draw the menu button descriptors
				batch.drawSprite(199, 260, 345, 60,
						Assets.footerRegion, pulseEffect.value);
				// Button positions match the hit rectangles: restartButton's center is 27 + 345 /
				// 2 = 199.5 and 230 + 30 = 260, and menuButton's is 112 + 335 / 2 = 279.5 and 130
				// + 30 = 160.
				batch.drawSprite(279, 160, 335, 60,
						Assets.headerRegion, pulseEffect.value);
			}

			batch.endBatch();
		}

		game.onGameEnd();
	}

	/**
	 * Releases the three atlases and the music created in resume.
	 */
	@Override
	public void dispose() {
		// Release the textures and the music
		atlasGame.dispose();
		atlasText.dispose();
		music.dispose();
		atlasBoard.dispose();
	}

	@Override
	public void update(float deltaTime) {
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		List<KeyEvent> keyEvents = game.getInput().getKeyEvents();

		// Limits a long frame, for example 0.5 s, to 0.1, so the timers and animations never jump
		// by more than 0.1 in one update.
		if (deltaTime > 0.1f)
			deltaTime = 0.1f;

		// Apply updates based on level state
		switch (state) {
		case Ready:
			updateReady(touchEvents, keyEvents, deltaTime);
			break;

		case Running:
			updateRunning(touchEvents, keyEvents, deltaTime);
			break;

		case Paused:
			updatePaused(touchEvents, deltaTime);
			break;

		case GameOver:
			updateGameOver(touchEvents, deltaTime);
			break;
		}
	}

	/**
	 * Builds new Texture, region, animation, font and Music objects on every call; drawing and the
	 * music calls in the state handlers depend on these, so it must run before them.
	 */
	@Override
	public void resume() {
		// Retrieve references to texture regions
		atlasGame = new Texture(glGame,
				"atlas_game_local.png");
		spinRegion = new TextureRegion(atlasGame, 0, 0, 400, 400);
		panelRegion = new TextureRegion(atlasGame, 416, 0, 560, 334);
		arrowRegion = new TextureRegion(atlasGame, 0, 416, 576, 512);
		hintRegion = new TextureRegion(atlasGame, 576, 704, 440, 224);

		// Create the font instance
		font = new Font(atlasGame, 0, 928, 10, 96, 96,
				0.75f, 64, 64, 64, 32);

		// The text atlas file name is prefixed with GameData.language.
		atlasText = new Texture(glGame, GameData.language + "atlas_text.png");
		readyTextRegion = new TextureRegion(atlasText, 0, 0, 600, 160);
		optionTwoRegion = new TextureRegion(atlasText, 0, 448, 480, 88);
		optionOneRegion = new TextureRegion(atlasText, 0, 544, 480, 88);

		// Build the texture for the board tiles
		atlasBoard = new Texture(glGame, "atlas_game_local_2.png");

		// Block in regular position
		block0Region = new TextureRegion(atlasBoard, 0, 768, 128, 128);
		block1Region = new TextureRegion(atlasBoard, 384, 768, 128, 128);
		block2Region = new TextureRegion(atlasBoard, 256, 768, 128, 128);
		block3Region = new TextureRegion(atlasBoard, 128, 768, 128, 128);

		// Block in paused and improvised animation positions
		pausedBlockRegion = new TextureRegion(atlasBoard, 128, 896, 128, 128);
		block4Region = new TextureRegion(atlasBoard, 0, 896, 128, 128);

		// Overlay graphics
		overlayRegion = new TextureRegion(atlasBoard, 0, 128, 540, 448);

		// Counter icon and buttons
		iconRegion = new TextureRegion(atlasBoard, 480, 640, 96, 120);
		leftButtonRegion = new TextureRegion(atlasBoard, 384, 0, 90, 64);
		leftButtonPressed = new TextureRegion(atlasBoard, 384, 64, 90, 64);
		rightButtonRegion = new TextureRegion(atlasBoard, 480, 0, 90, 64);
		rightButtonPressed = new TextureRegion(atlasBoard, 480, 64, 90, 64);
		centerButtonRegion = new TextureRegion(atlasBoard, 480, 576, 90, 64);

		// Rotate panel graphics
		panelBackRegion = new TextureRegion(atlasBoard, 0, 576, 212, 192);

		// Bonus panels
		bonusRegionA = new TextureRegion(atlasBoard, 832, 64, 182,
				64);
		bonusRegionB = new TextureRegion(atlasBoard, 576, 0, 390,
				64);

		// Header and counter
		headerRegion = new TextureRegion(atlasBoard, 544, 128, 480,
				170);
		counterRegion = new TextureRegion(atlasBoard, 544, 320, 480,
				80);
		timerRegion = new TextureRegion(atlasBoard, 576, 64, 122, 64);

		// Dialog graphics
		dialogRegion = new TextureRegion(atlasBoard, 576, 416, 448,
				256);
		dialogBackRegion = new TextureRegion(atlasBoard, 576, 672, 432,
				256);

		// Progress ticks
		filledTick = new TextureRegion(atlasBoard, 704, 64, 20, 48);
		partialTick = new TextureRegion(atlasBoard, 736, 64, 20, 48);
		emptyTick = new TextureRegion(atlasBoard, 768, 64, 20, 48);

		// Remaining moves warnings
		criticalRegion = new TextureRegion(atlasBoard, 224, 576, 128,
				128);
		warningRegion = new TextureRegion(atlasBoard, 352, 576, 128,
				128);
		rowRegion = new TextureRegion(atlasBoard, 544, 928, 460, 92);

		// Piece animations
		pieceAnimA = new Animation(0.05f,
				new TextureRegion(atlasBoard, 0, 64, 64, 64),
				new TextureRegion(atlasBoard, 0, 0, 64, 64),
				new TextureRegion(atlasBoard, 256, 0, 64, 64),
				new TextureRegion(atlasBoard, 320, 0, 64, 64));

		pieceAnimB = new Animation(0.05f,
				new TextureRegion(atlasBoard, 64, 64, 64, 64),
				new TextureRegion(atlasBoard, 64, 0, 64, 64),
				new TextureRegion(atlasBoard, 256, 0, 64, 64),
				new TextureRegion(atlasBoard, 320, 0, 64, 64));

		pieceAnimC = new Animation(0.05f,
				new TextureRegion(atlasBoard, 128, 64, 64, 64),
				new TextureRegion(atlasBoard, 128, 0, 64, 64),
				new TextureRegion(atlasBoard, 256, 0, 64, 64),
				new TextureRegion(atlasBoard, 320, 0, 64, 64));

		pieceAnimD = new Animation(0.05f,
				new TextureRegion(atlasBoard, 192, 64, 64, 64),
				new TextureRegion(atlasBoard, 192, 0, 64, 64),
				new TextureRegion(atlasBoard, 256, 0, 64, 64),
				new TextureRegion(atlasBoard, 320, 0, 64, 64));
		// The piece animations A to D have four frames of 0.05 s that share their last two frames;
		// E has two frames of 0.1 s.
		pieceAnimE = new Animation(0.1f,
				new TextureRegion(atlasBoard, 256, 896, 128, 128),
				new TextureRegion(atlasBoard, 384, 896, 128, 128));

		// Load the game music
		music = game.getAudio().newMusic("msc_game.ogg");
		// Looping and volume are set here too, so a resume from Paused can simply call play.
		music.setLooping(true);
		music.setVolume(1);
	}

	/**
	 * The drawing order matters: the background goes first, then blending is enabled so the pills
	 * and HUD can use alpha, then the board, then the overlay for the current state. Blending is
	 * turned off again at the end.
	 */
	@Override
	public void present(float deltaTime) {
		
		GL10 g = glGraphics.getGL();

		g.glClear(GL10.GL_COLOR_BUFFER_BIT);
		camera.setViewportAndMatrices();
		g.glEnable(GL10.GL_TEXTURE_2D);
		
		// Draw the background
		batch.beginBatch(Assets.backgroundAtlas);
		batch.drawSprite(480 / 2, 401, 480, 800, Assets.backgroundRegion);

		// The five ground strips are centered at 217 + 92 * i, which is 400 - 183 = 217 up to 585,
		// the same centers as the row highlights in drawBoard.
		for (int i = 0; i < 5; i++)
			batch.drawSprite(480 / 2, 800 / 2 - 183 + 92 * i, 480, 92,
					Assets.groundRegion);

		batch.drawSprite(480 / 2, 160, 480, 22, Assets.bottomBarRegion);

		batch.endBatch();

		// Enable alpha blending for the pills
		g.glEnable(GL10.GL_BLEND);
		g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// drawBoard runs in every state, so its flag clearing and fall sounds also happen while
		// paused or at game over.
		drawBoard(board);

		// Depending on the game state do some drawing

		switch (state) {
		case Ready:
			drawReady();
			break;

		case Running:
			drawRunningHud();
			break;

		case Paused:
			drawPausedMenu();
			break;

		case GameOver:

			drawGameOverPanel();

			break;
		}

		// Disable blending again
		g.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void pause() {
		music.pause();

		// Only a running game turns into Paused; Ready and GameOver keep their state, and music is
		// paused in every case.
		if (state == GameState.Running)
			state = GameState.Paused;
	}

	
}
