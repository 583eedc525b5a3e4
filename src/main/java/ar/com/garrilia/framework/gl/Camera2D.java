/*
 * Maps a fixed world size onto the GL view. setViewportAndMatrices must run before drawing in
 * world coordinates, and touchToWorld converts a touch into those same coordinates, so hit tests
 * match what was drawn.
 */
package ar.com.garrilia.framework.gl;

import javax.microedition.khronos.opengles.GL10;

import ar.com.garrilia.framework.impl.GLGraphics;
import ar.com.garrilia.framework.math.Vector2;

/**
 * Shows a world of frustumWidth x frustumHeight, y pointing up, over the whole view.
 */
public class Camera2D {
    public final float frustumWidth;
    public final float frustumHeight;
    final GLGraphics glGraphics;

    public Camera2D(GLGraphics glGraphics, float frustumWidth, float frustumHeight) {
        this.glGraphics = glGraphics;
        this.frustumWidth = frustumWidth;
        this.frustumHeight = frustumHeight;
    }

    public void setViewportAndMatrices() {
        GL10 gl = glGraphics.getGL();
        gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Near plane 1 and far plane -1 give a flat z range around 0, where the sprites are drawn.
        gl.glOrthof(0, frustumWidth, 0, frustumHeight, 1, -1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * From screen pixels, y pointing down, to the world.
     */
    public void touchToWorld(Vector2 touch) {
        // For example, a 480 x 800 view and a 320 x 480 world turn a touch at 240, 200 into 160,
        // 360; y is flipped so that the view's top is the world's top.
        touch.x = (touch.x / (float) glGraphics.getWidth()) * frustumWidth;
        touch.y = (1 - touch.y / (float) glGraphics.getHeight()) * frustumHeight;
    }
}
