package ar.com.garrilia.framework.gl;

/**
 * A bitmap font cut from a texture: glyphsPerRow cells of glyphWidth x glyphHeight a row, from
 * offsetX, offsetY. Text is drawn from the centre of its first glyph, one advance a character; a
 * character the font lacks leaves a gap of blankAdvance.
 */
public class Font {
    public final Texture texture;
    public final int glyphWidth;
    public final int glyphHeight;
    private final TextureRegion[] glyphs;
    private final char firstChar;
    private final float drawWidth, drawHeight, advance, blankAdvance;

    /**
     * The 64 glyphs of ASCII 32 to 95, drawn at their own size, spacing times their width apart.
     */
    public Font(Texture texture, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth,
            int glyphHeight, float spacing) {
        this(texture, offsetX, offsetY, glyphsPerRow, glyphWidth, glyphHeight, ' ', 64,
                glyphWidth, glyphHeight, glyphWidth * spacing, glyphWidth * spacing);
    }

    /**
     * One row of the ten digits '0' to '9', drawn at drawWidth x drawHeight, advance apart; any
     * other character (the sign of a "+N" or "-N") leaves a gap of blankAdvance.
     */
    public Font(Texture texture, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth,
            int glyphHeight, float spacing, int drawWidth, int drawHeight, int advance,
            int blankAdvance) {
        this(texture, offsetX, offsetY, glyphsPerRow, glyphWidth, glyphHeight, '0', 10,
                drawWidth, drawHeight, advance * spacing, blankAdvance * spacing);
    }

    private Font(Texture texture, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth,
            int glyphHeight, char firstChar, int glyphCount, float drawWidth, float drawHeight,
            float advance, float blankAdvance) {
        this.texture = texture;
        this.glyphWidth = glyphWidth;
        this.glyphHeight = glyphHeight;
        this.firstChar = firstChar;
        this.drawWidth = drawWidth;
        this.drawHeight = drawHeight;
        this.advance = advance;
        this.blankAdvance = blankAdvance;
        this.glyphs = new TextureRegion[glyphCount];

        for (int i = 0; i < glyphCount; i++)
            glyphs[i] = new TextureRegion(texture, offsetX + (i % glyphsPerRow) * glyphWidth,
                    offsetY + (i / glyphsPerRow) * glyphHeight, glyphWidth, glyphHeight);
    }

    public void drawText(SpriteBatcher batcher, String text, float x, float y) {
        draw(batcher, text, x, y, 1, 1);
    }

    public void drawText(SpriteBatcher batcher, String text, float x, float y, float scale) {
        draw(batcher, text, x, y, scale, scale);
    }

    public void drawTextCentered(SpriteBatcher batcher, String text, float x, float y,
            float scale) {
        draw(batcher, text, x - (width(text) - advance) * scale / 2, y, scale, scale);
    }

    /**
     * The last glyph is centred at x.
     */
    public void drawTextRightScaled(SpriteBatcher batcher, String text, float x, float y,
            float scaleX, float scaleY) {
        draw(batcher, text, x - (width(text) - advance) * scaleX, y, scaleX, scaleY);
    }

    private TextureRegion glyph(char c) {
        int index = c - firstChar;
        return index >= 0 && index < glyphs.length ? glyphs[index] : null;
    }

    private float width(String text) {
        float width = 0;
        for (int i = 0; i < text.length(); i++)
            width += glyph(text.charAt(i)) == null ? blankAdvance : advance;
        return width;
    }

    private void draw(SpriteBatcher batcher, String text, float x, float y, float scaleX,
            float scaleY) {
        for (int i = 0; i < text.length(); i++) {
            TextureRegion glyph = glyph(text.charAt(i));
            if (glyph == null) {
                x += blankAdvance * scaleX;
                continue;
            }
            batcher.drawSprite(x, y, drawWidth * scaleX, drawHeight * scaleY, glyph);
            x += advance * scaleX;
        }
    }
}
