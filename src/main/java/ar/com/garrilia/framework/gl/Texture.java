/*
 * Owns one GL texture made from an asset image: load creates a texture name, uploads the decoded
 * bitmap with linear filtering, and keeps the image size for TextureRegion. Every method calls GL,
 * so each needs the context held by GLGraphics. That context is set when the surface is created,
 * and before then getGL returns null.
 */
package ar.com.garrilia.framework.gl;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import ar.com.garrilia.framework.impl.GLGame;

/**
 * A texture made from an image in the assets. A new GL surface loses it: reload() makes it again.
 */
public class Texture {
    private final GLGame glGame;
    private final String fileName;
    private int textureId;
    /**
     * These are read by TextureRegion to turn pixel positions into 0-to-1 texture coordinates.
     */
    int width, height;

    public Texture(GLGame glGame, String fileName) {
        this.glGame = glGame;
        this.fileName = fileName;
        load();
    }

    private void load() {
        GL10 gl = glGame.getGLGraphics().getGL();
        int[] textureIds = new int[1];
        // Each load, reload included, takes a new texture name instead of reusing textureId.
        gl.glGenTextures(1, textureIds, 0);
        textureId = textureIds[0];

        // The asset stream is closed when this block ends, whether or not decoding succeeds.
        try (InputStream in = glGame.getAssets().open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            // Unbinds the texture so that the upload leaves no texture bound.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // The size is read before recycle frees the bitmap's pixels.
            bitmap.recycle();
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
        }
    }

    public void reload() {
        load();
    }

    public void bind() {
        glGame.getGLGraphics().getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }

    public void dispose() {
        GL10 gl = glGame.getGLGraphics().getGL();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glDeleteTextures(1, new int[] { textureId }, 0);
    }
}
