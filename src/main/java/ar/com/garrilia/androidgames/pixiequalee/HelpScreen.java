/*
 * Shows five help pages in turn over the shared background. Each page's text lines are drawn using
 * the fadeIn ramp's value, and the button below uses the pulse ramp's value. A touch released on
 * the button area starts a transition. When that Tween reports state 4, update moves to the next
 * page and resets both ramps, and after the last page it goes on to the rating prompt or the game
 * screen. resume loads the help atlas and the language-specific text atlas, and pause disposes
 * them, so they are rebuilt each time the screen comes back.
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

public class HelpScreen extends GLScreen {

    private Texture textAtlas;
    private TextureRegion titleRegion;
    private TextureRegion subtitleRegion;

    private Texture helpAtlas;
    private TextureRegion pageRegion;
    private TextureRegion finalPageRegion;
    private Ramp fadeIn;
    private Ramp pulse;
    private Tween transition;
    private boolean pageDone;
    private String pages[][];
    private int pageIndex;

    Camera2D viewport;
    Rectangle backBounds;
    Vector2 touchPoint;
    SpriteBatcher batcher;

    public HelpScreen(Game game) {
        super(game);
        fadeIn = new Ramp(0.0f, 0.35f, 0.05f);
        pulse = new Ramp(0.0f, 0.5f, 0.05f);
        transition = new Tween(-1, 0.25f);
        pageDone = false;

        pageIndex = 0;
        // Five pages, one for each page array loaded below.
        pages = new String[5][];

        game.setMenuActive(true);

        viewport = new Camera2D(glGraphics, 480, 800);
        // Touch area for the button, in the same 480 by 800 world coordinates that the camera maps
        // touches into.
        backBounds = new Rectangle(0,70,480,64);
        touchPoint = new Vector2();
        batcher = new SpriteBatcher(glGraphics, 500);

        pages[0] = game.getStringArray(R.array.help_page01);
        pages[1] = game.getStringArray(R.array.help_page02);
        pages[2] = game.getStringArray(R.array.help_page03);
        pages[3] = game.getStringArray(R.array.help_page04);
        pages[4] = game.getStringArray(R.array.help_page05);
    }


    // pasa a la pantalla apropiada luego de las pantallas de ayuda
    private void goNext() {
        // Only reached after the last page; the rating screen takes priority whenever GameData
        // reports that a prompt is due.
        if(GameData.isPromptDue())
            game.setScreen(new RateScreen(game));
        else
            game.setScreen(new GameScreen2(game));

    }

    @Override
    public void resume() {

        // Textures are created here because pause disposes them, so each resume has to load both
        // atlases again.
        helpAtlas = new Texture(glGame, "atlas_help.png");
        pageRegion = new TextureRegion(helpAtlas, 0, 0,
                598, 482);

        finalPageRegion = new TextureRegion(helpAtlas, 0, 512,
                598, 482);

        // The atlas file name is prefixed with the current language, so the title and subtitle
        // come from the matching localized image.
        textAtlas = new Texture(glGame,
                GameData.language + "atlas_text.png");

        titleRegion = new TextureRegion( textAtlas, 608, 0,
                416, 120 );

        subtitleRegion = new TextureRegion( textAtlas, 0, 352,
                480, 88 );

    }

    @Override
    public void update(float deltaTime) {
        List<TouchEvent> touch = game.getInput().getTouchEvents();
        List<KeyEvent> keys = game.getInput().getKeyEvents();
        int len = keys.size();

        // Control de eventos de teclas (4 = back)
        for (int i = 0; i < len; i++) {
            KeyEvent event = keys.get(i);
            // The back key leaves the help at once for the game screen, skipping the remaining
            // pages and any rating prompt.
            if (event.keyCode == 4) {
                Assets.playSound(Assets.clickSound);
                game.setScreen(new GameScreen2(game));
                return;
            }
        }

        // Control de eventos touched (1 = touch up)
        game.getInput().getKeyEvents();
        len = touch.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touch.get(i);
            touchPoint.set(event.x, event.y);
            viewport.touchToWorld(touchPoint);
            // Only a touch-up inside the button area counts. It starts the transition and returns,
            // so the ramps and the transition are not advanced on that frame.
            if( (event.type == 1) && (OverlapTester.pointInRectangle(backBounds, touchPoint)) ) {
                Assets.playSound(Assets.clickSound);
                transition.start(1, 0.25f);
                pageDone = true;
                return;
            }
        }

        // The button's pulse value starts rising only once fadeIn reports it is done.
        fadeIn.advance(deltaTime);
        if ( fadeIn.isDone() ) {
            pulse.advance(deltaTime);
        }

        transition.update(deltaTime);
        // State 4 marks a finished page turn. The index moves on, the transition is disabled, and
        // both ramps start over for the next page.
        if(transition.state == 4) {
            pageDone = true;
            pageIndex++;
            transition.disable();
            pulse.reset();
            fadeIn.reset();

            // With five pages, the fifth turn makes pageIndex 5 and leaves the screen.
            if(pageIndex >= pages.length) {
                goNext();
                return;
            }
        }
    }

    @Override
    public void present(float deltaTime) {
        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        viewport.setViewportAndMatrices();

        gl.glEnable(GL10.GL_TEXTURE_2D);

        // Renderiza el fondo
        batcher.beginBatch(Assets.backgroundAtlas);
        batcher.drawSprite(240, 400, 480, 800, Assets.backgroundRegion);
        batcher.endBatch();

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Dibuja los textos d ehelp
        batcher.beginBatch(helpAtlas);
        // Index 4 is the last page, which uses the second region of the help atlas.
        if(pageIndex == 4) {
            batcher.drawSprite(260, 310, 402, 324,
                    finalPageRegion);
        } else {
            batcher.drawSprite(260, 310, 402, 324,
                    pageRegion);
        }
        batcher.endBatch();

        batcher.beginBatch(Assets.mainAtlas);

        float top = 640;
        // Lines are stacked downward from y 640. Each gap is glyphHeight times fadeIn's value plus
        // 5, so the spacing follows the ramp.
        for (int i = 0; i < pages[pageIndex].length; i++) {
            Assets.font.drawTextCentered(
                    batcher,
                    pages[pageIndex][i],
                    240,
                    top,
                    fadeIn.value);
            top -= Assets.font.glyphHeight
                    * fadeIn.value + 5;
        }

        // Renderiza el boton, resaltado al presionarlo
        if(( transition.state == 1 ) && ( pageDone )) {
            batcher.drawSprite(240, 110, 554, 130, Assets.titleRegion, pulse.value);
        } else {
            batcher.drawSprite(240, 110, 554, 130, Assets.logoRegion, pulse.value);
        }

        batcher.endBatch();
        batcher.beginBatch(textAtlas);

        // Renderiza los textos
        batcher.drawSprite(240, 745, 306, 88, titleRegion);
        // The subtitle over the button uses 80% of the pulse value.
        batcher.drawSprite(240, 110, 480, 88, subtitleRegion, pulse.value * 0.8f);

        batcher.endBatch();
        gl.glDisable(GL10.GL_BLEND);
    }


    /**
     * Releases only the two atlases made in resume; the background and main atlases are held by
     * Assets.
     */
    @Override public void pause() {
        helpAtlas.dispose();
        textAtlas.dispose();
    }

    @Override public void dispose() {
    }

}
