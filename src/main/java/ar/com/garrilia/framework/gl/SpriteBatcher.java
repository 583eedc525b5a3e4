/*
 * drawSprite writes sprites into a float array, and they only reach GL at endBatch, which copies
 * them into a direct buffer and draws each quad as two triangles from a fixed index list. Calls
 * must come in the order beginBatch, any number of drawSprite, then endBatch. The counters reset
 * only in beginBatch, so drawing again without it repeats the earlier sprites.
 */
package ar.com.garrilia.framework.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import ar.com.garrilia.framework.impl.GLGraphics;

/**
 * Gathers up to maxSprites sprites of one texture and draws them in one call. Each vertex is x, y,
 * r, g, b, a, u, v; a negative width or height mirrors the sprite.
 */
public class SpriteBatcher {
    /**
     * Each vertex has 2 position floats, 4 colour floats and 2 texture coordinates.
     */
    private static final int VERTEX_SIZE = 8;

    final GLGraphics glGraphics;
    final float[] verticesBuffer;
    final FloatBuffer vertices;
    final ShortBuffer indices;
    int bufferIndex;
    int numSprites;

    public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
        this.glGraphics = glGraphics;
        // Each sprite takes four vertices, so 100 sprites take 3200 floats. More drawSprite calls
        // than maxSprites in one batch run past the array and throw.
        this.verticesBuffer = new float[maxSprites * 4 * VERTEX_SIZE];
        // GL reads vertex data from a direct buffer in native byte order, at 4 bytes a float.
        this.vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.indices = ByteBuffer.allocateDirect(maxSprites * 6 * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();

        // Sprite i uses vertices 4i to 4i+3 as triangles 0,1,2 and 2,3,0 of its quad, so sprite 1
        // gets 4,5,6,6,7,4. GL reads these as unsigned shorts, so up to 16384 sprites fit.
        for (int i = 0, j = 0; i < maxSprites; i++, j += 4)
            indices.put(new short[] { (short) j, (short) (j + 1), (short) (j + 2),
                    (short) (j + 2), (short) (j + 3), (short) j });
        indices.flip();
    }

    public void beginBatch(Texture texture) {
        // Every sprite in the batch is drawn with this texture, whichever texture its region came
        // from.
        texture.bind();
        numSprites = 0;
        bufferIndex = 0;
    }

    public void endBatch() {
        GL10 gl = glGraphics.getGL();
        vertices.clear();
        // Only the floats written since beginBatch are copied.
        vertices.put(verticesBuffer, 0, bufferIndex);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // The three pointers share one interleaved buffer with a 32-byte stride. The buffer
        // position sets where each attribute starts: at float 0, 2 and 6 of a vertex.
        vertices.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
        vertices.position(2);
        gl.glColorPointer(4, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
        vertices.position(6);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);

        indices.position(0);
        gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
        drawSprite(x, y, width, height, 0, region, 1);
    }

    public void drawSprite(float x, float y, float width, float height, TextureRegion region,
            float alpha) {
        drawSprite(x, y, width, height, 0, region, alpha);
    }

    public void drawSprite(float x, float y, float width, float height, float angle,
            TextureRegion region) {
        drawSprite(x, y, width, height, angle, region, 1);
    }

    /**
     * Centred at x, y, turned angle degrees counter-clockwise.
     */
    private void drawSprite(float x, float y, float width, float height, float angle,
            TextureRegion region, float alpha) {
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        float cos = (float) Math.cos(Math.toRadians(angle));
        float sin = (float) Math.sin(Math.toRadians(angle));

        // Corners go counter-clockwise from the lower left, matching the index order. The bottom
        // gets v2 because region v grows downward from the texture's top. A negative width swaps
        // the left and right offsets, so u1 lands on the right and the sprite is mirrored.
        vertex(x, y, -halfWidth, -halfHeight, cos, sin, region.u1, region.v2, alpha);
        vertex(x, y, halfWidth, -halfHeight, cos, sin, region.u2, region.v2, alpha);
        vertex(x, y, halfWidth, halfHeight, cos, sin, region.u2, region.v1, alpha);
        vertex(x, y, -halfWidth, halfHeight, cos, sin, region.u1, region.v1, alpha);
        numSprites++;
    }

    private void vertex(float x, float y, float dx, float dy, float cos, float sin, float u,
            float v, float alpha) {
        // Rotates the corner offset about the centre: at 90 degrees, the corner at halfWidth,
        // -halfHeight ends up at x + halfHeight, y + halfWidth.
        verticesBuffer[bufferIndex++] = x + dx * cos - dy * sin;
        verticesBuffer[bufferIndex++] = y + dx * sin + dy * cos;
        // The colour is always white; only alpha changes from sprite to sprite.
        verticesBuffer[bufferIndex++] = 1;
        verticesBuffer[bufferIndex++] = 1;
        verticesBuffer[bufferIndex++] = 1;
        verticesBuffer[bufferIndex++] = alpha;
        verticesBuffer[bufferIndex++] = u;
        verticesBuffer[bufferIndex++] = v;
    }
}
