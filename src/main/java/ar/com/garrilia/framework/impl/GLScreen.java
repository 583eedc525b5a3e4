/*
 * Screen for GL games: the Game passed in must be a GLGame, or the cast throws ClassCastException.
 */
package ar.com.garrilia.framework.impl;

import ar.com.garrilia.framework.Game;
import ar.com.garrilia.framework.Screen;

public abstract class GLScreen extends Screen {
    protected final GLGraphics glGraphics;
    protected final GLGame glGame;

    public GLScreen(Game game) {
        super(game);
        glGame = (GLGame) game;
        glGraphics = glGame.getGLGraphics();
    }
}
