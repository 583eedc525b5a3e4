/*
 * Shows the high-score table: a bar grid, column labels, and one row per GameData entry, each
 * sliding in by its own Scroller offset. The most recent slot is highlighted and blinks, and three
 * help lines appear once the pulse ramp is done. Two touch areas share one Tween. The left area
 * queues action 2 and the wider right area queues action 1. When the Tween reaches state 4, update
 * either opens the leaderboards (signing in first if needed) or moves on to the rating prompt or
 * the game screen. The constructor also resubmits the best score until the games services accept
 * it.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import ar.com.garrilia.framework.Game;
import ar.com.garrilia.framework.KeyEvent;
import ar.com.garrilia.framework.TouchEvent;
import ar.com.garrilia.framework.gl.Camera2D;
import ar.com.garrilia.framework.gl.Font;
import ar.com.garrilia.framework.gl.SpriteBatcher;
import ar.com.garrilia.framework.gl.Texture;
import ar.com.garrilia.framework.gl.TextureRegion;
import ar.com.garrilia.framework.impl.GLScreen;
import ar.com.garrilia.framework.math.OverlapTester;
import ar.com.garrilia.framework.math.Rectangle;
import ar.com.garrilia.framework.math.Vector2;

public class HighScoreScreen extends GLScreen {

    private Texture scoreAtlas;

    private Font digitFont;
    private Font labelFont;
    private Font highlightFont;

    private TextureRegion highlightTop;
    private TextureRegion highlightBottom;

    private TextureRegion divider;

    private Texture textAtlas;

    // Atributos que almacenan las texturas del titulo
    private TextureRegion titleRegion;

    // Atributos que almacenan las texturas del icono back
    private TextureRegion backRegion;

    String[] rowLabels;
    private int pendingAction;

    private Scroller rowScroll;
    private Tween selectTransition;
    private Ramp pulse;

    private Tween highlightBlink;
    private Tween helpBlink;

    private String scoreLabel;
    private String levelLabel;
    private String nameLabel;
    private String gpsLine1;
    private String gpsLine2;
    private String gpsLine3;

    Camera2D viewport;
    Rectangle backBounds;
    Rectangle nextBounds;
    Vector2 touchPoint;
    SpriteBatcher batcher;

    public HighScoreScreen(Game game) {
        super(game);

        pendingAction = 0;
        // One scroll entry per score row, so rowScroll.offsetOf(i) gives each row its own
        // horizontal offset.
        rowScroll = new Scroller(0.0f, 480.0f, 64, GameData.ENTRY_COUNT);
        selectTransition = new Tween(-1, 0.25f);
        pulse = new Ramp(0.0f, 0.5f, 0.05f);

        game.setMenuActive(true);

        // Configura la vista
        viewport = new Camera2D(glGraphics, 480, 800);
        backBounds = new Rectangle(0, 80, 100, 78);
        nextBounds = new Rectangle(140, 100, 340, 78);
        touchPoint = new Vector2();

        // Crea el Batcher
        batcher = new SpriteBatcher(glGraphics, 1000);

        // Crea el efecto de parpadeo de la fila resaltada
        if( (GameData.lastSlot<0) || (GameData.lastSlot>=GameData.ENTRY_COUNT) )
            highlightBlink = new Tween(-1, 0.25f);
        else
            highlightBlink = new Tween(1, 0.25f);

        // helpBlink's state picks which of the two fonts draws the help lines in present.
        helpBlink = new Tween(1, 0.75f);

        // condiciona los labels puesto por la grilla
        rowLabels = new String[GameData.ENTRY_COUNT];
        // Ranks 1 to 9 get a leading space so they line up with two-digit ranks. Index 0 gives "
        // 1. " plus the score, and index 9 gives "10. " plus the score.
        for (int i = 0; i < GameData.ENTRY_COUNT; i++) {
            if (i <= 8)
                rowLabels[i] = " " + (i + 1) + ". "
                        + GameData.scores[i];
            else
                rowLabels[i] = (i + 1) + ". "
                        + GameData.scores[i];
        }

        // Consigue los field labels
        scoreLabel = game.getString(R.string.score_label);
        levelLabel = game.getString(R.string.level_label);
        nameLabel =  game.getString(R.string.name_label);
        gpsLine1 =  game.getString(R.string.gps_help_line1_label);
        gpsLine2 =  game.getString(R.string.gps_help_line2_label);
        gpsLine3 =  game.getString(R.string.gps_help_line3_label);

        // While the best score has not reached the games services, it is sent again, and the flag
        // is set once they take it.
        if(!GameData.newRecord)
            GameData.markNewRecord(game.submitScore(GameData.bestScore));

    }

    /**
     * Same hand-off as after the help pages: the rating screen when GameData reports a prompt is
     * due, otherwise the game screen.
     */
    private void goNext() {
        if(GameData.isPromptDue())
            game.setScreen(new RateScreen(game));
        else
            game.setScreen(new GameScreen2(game));
    }

    private void drawGrid() {

        // Bars go every 64 units from y 280 while y stays below 670. That gives seven bars, at
        // 280, 344, 408, 472, 536, 600 and 664.
        int y = 280;

        while( y<670 ) {
            batcher.drawSprite(240, y,
                    480, 64, Assets.scoreBarRegion);
            y += 64;
        }

    }

    @Override
    public void update(float deltaTime) {

        List<TouchEvent> touch = game.getInput().getTouchEvents();
        List<KeyEvent> keys = game.getInput().getKeyEvents();
        int len = keys.size();

        // eventos de key (4 = back)
        for (int i = 0; i < len; i++) {
            KeyEvent event = keys.get(i);
            // The back key bypasses the queued-action path and the rating prompt, going straight
            // to the game screen.
            if (event.keyCode == 4) {
                Assets.playSound(Assets.clickSound);
                game.setScreen(new GameScreen2(game));
                return;
            }
        }

        // Control de touch (1 = touch up)
        len = touch.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touch.get(i);
            touchPoint.set(event.x, event.y);
            viewport.touchToWorld(touchPoint);
            // Only touch-up events count. A hit stores which action to run, starts the shared
            // transition and returns, which skips this frame's animation updates. Only the left
            // area plays the click sound.
            if (event.type == 1) {
                if (OverlapTester.pointInRectangle(backBounds, touchPoint)) {
                    selectTransition.start(1, 0.25f);
                    Assets.playSound(Assets.clickSound);
                    pendingAction = 2;
                    return;

                } else if ( OverlapTester.pointInRectangle(nextBounds, touchPoint)) {
                    selectTransition.start(1, 0.25f);
                    pendingAction = 1;
                    return;
                }
            }
        }

        // The pulse starts only once all rows have finished scrolling in; present in turn waits
        // for the pulse to finish before drawing the help lines.
        rowScroll.advance(deltaTime);
        if ( rowScroll.isFinished() ) pulse.advance(deltaTime);

        selectTransition.update(deltaTime);
        highlightBlink.advance(deltaTime);
        helpBlink.advance(deltaTime);

        // The queued action runs when the transition reaches state 4. Action 1 resets
        // pendingAction to 0 and stays on this screen; action 2 leaves it. With no action queued,
        // nothing happens.
        if (selectTransition.state == 4) {
            switch (pendingAction) {

                case 1:
                    // Without a signed-in games session, the player is asked to sign in instead of
                    // seeing the leaderboards.
                    if (game.isSignedIn())
                        game.showLeaderboards();
                    else
                        game.signIn();
                    pendingAction = 0;
                    return;
                case 2:
                    goNext();
                    return;
            }
        }
    }

    @Override
    public void resume() {
        // All three fonts come from the score atlas, at x offsets 0, 256 and 512 with otherwise
        // equal parameters, so they differ only in their glyph images.
        scoreAtlas = new Texture(glGame, "atlas_hscore.png");
        digitFont = new Font(scoreAtlas, 0, 0, 16, 16, 20, 1.0f);
        labelFont = new Font(scoreAtlas, 256, 0, 16, 16, 20, 1.0f);
        highlightFont = new Font(scoreAtlas, 512, 0, 16, 16, 20, 1.0f);
        highlightTop = new TextureRegion(scoreAtlas, 0, 288, 444, 8);
        highlightBottom = new TextureRegion(scoreAtlas, 448, 288, 444, 8);
        divider = new TextureRegion(scoreAtlas, 0, 128, 1024, 18);

        // The text atlas name carries the language prefix, so the title and back label come from
        // the localized image.
        textAtlas = new Texture(glGame,
                GameData.language + "atlas_text.png");
        titleRegion = new TextureRegion(textAtlas, 0, 896, 960, 128);
        backRegion = new TextureRegion(textAtlas, 0, 832, 480, 64);
    }

    @Override
    public void present(float deltaTime) {

        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        viewport.setViewportAndMatrices();

        gl.glEnable(GL10.GL_TEXTURE_2D);

        // render el fondo
        batcher.beginBatch(Assets.backgroundAtlas);
        batcher.drawSprite(240, 400, 480, 800, Assets.backgroundRegion);
        batcher.endBatch();

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        batcher.beginBatch(Assets.mainAtlas);

        drawGrid();

        // The left icon switches to the play region while the transition runs for action 2.
        if ((selectTransition.state == 1) && (pendingAction == 2))
        {
            batcher.drawSprite(60, 120, 128, 128,  Assets.playIconRegion, pulse.value);
        } else
        {
            batcher.drawSprite(60, 120, 128, 128,  Assets.pauseIconRegion, pulse.value);
        }

        // The right button switches to the alternate region while the transition runs for action
        // 1.
        if ((selectTransition.state == 1) && (pendingAction == 1))
        {
            batcher.drawSprite(280, 120, 554, 130, Assets.titleRegion, pulse.value);
        } else
        {
            batcher.drawSprite(280, 120, 554, 130, Assets.logoRegion, pulse.value);
        }

        // render the proceed icon
        batcher.drawSprite(180, 120, 120, 104, Assets.iconLeft, pulse.value);

        batcher.endBatch();
        batcher.beginBatch(scoreAtlas);

        // Pone los labels
        labelFont.drawText(batcher, scoreLabel, 82, 660);
        labelFont.drawText(batcher, levelLabel, 244, 660);
        labelFont.drawText(batcher, nameLabel, 344, 660);

        // textos de ayuda

        if ( pulse.isDone() ) {
            // helpBlink state 1 draws the help lines in the highlight font and any other state
            // uses the label font, each with a last argument of 0.6.
            if ( helpBlink.state == 1 ) {
                highlightFont.drawTextCentered(batcher, gpsLine1, 240, 220, 0.6f);
                highlightFont.drawTextCentered(batcher, gpsLine2, 240, 200, 0.6f);
                highlightFont.drawTextCentered(batcher, gpsLine3, 240, 180, 0.6f);
            } else {
                labelFont.drawTextCentered(batcher, gpsLine1, 240, 220, 0.6f);
                labelFont.drawTextCentered(batcher, gpsLine2, 240, 200, 0.6f);
                labelFont.drawTextCentered(batcher, gpsLine3, 240, 180, 0.6f);
            }
        }

        // Rows are drawn from the last entry upward. Index ENTRY_COUNT-1 sits at y 280, and each
        // earlier index sits glyphHeight plus 5 higher, so entry 0 ends up at the top.
        float top = 280;
        batcher.drawSprite(240, 280-30, 460, 6, divider);
        for (int i = GameData.ENTRY_COUNT - 1; i >= 0; i--) {
            // The most recent slot gets the two highlight strips and blinks between the highlight
            // and label fonts. Every other row uses the highlight font for rank and name, and
            // score digits always use digitFont.
            if (GameData.lastSlot == i) {
                batcher.drawSprite(240, top, 444, 8, highlightBottom);
                batcher.drawSprite(240, top + 8, 444, 8, highlightTop);
                if (highlightBlink.state == 1)
                {
                    // Every column x is shifted by that row's scroll offset, so each row slides in
                    // on its own.
                    highlightFont.drawText(batcher, rowLabels[i], rowScroll.offsetOf(i)+20, top);
                    digitFont.drawText(batcher, "" + GameData.rows[i], rowScroll.offsetOf(i)+260, top);
                    highlightFont.drawText(batcher, GameData.names[i], rowScroll.offsetOf(i)+344, top);
                }
                else
                {
                    labelFont.drawText(batcher, rowLabels[i], rowScroll.offsetOf(i) + 20, top);
                    digitFont.drawText(batcher, "" + GameData.rows[i], rowScroll.offsetOf(i) + 260, top);
                    labelFont.drawText(batcher, GameData.names[i], rowScroll.offsetOf(i) + 344, top);
                }
            }
            else
            {
                highlightFont.drawText(batcher, rowLabels[i], rowScroll.offsetOf(i)+20, top);
                digitFont.drawText(batcher, "" + GameData.rows[i], rowScroll.offsetOf(i)+260, top);
                highlightFont.drawText(batcher, GameData.names[i], rowScroll.offsetOf(i)+344, top);
            }
            top += digitFont.glyphHeight+5;
        }

        // After the loop, top is 280 plus ENTRY_COUNT times (glyphHeight + 5), one step above
        // entry 0, and the closing divider goes 38 higher than that.
        batcher.drawSprite(240, top+38, 460, 6, divider);
        batcher.endBatch();
        batcher.beginBatch(textAtlas);

        batcher.drawSprite(240, 745, 480, 64, titleRegion);
        // The back label uses 80% of the pulse value.
        batcher.drawSprite(310, 120, 480, 64, backRegion, 0.8f * pulse.value);

        batcher.endBatch();
        gl.glDisable(GL10.GL_BLEND);

    }

    @Override
    public void pause() {
    }

    /**
     * Releases the two atlases created in resume; pause leaves them in place.
     */
    @Override
    public void dispose() {
        scoreAtlas.dispose();
        textAtlas.dispose();
    }
}
