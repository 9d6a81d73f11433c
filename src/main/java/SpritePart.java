/**
 * Plain record for one sprite part: palette index, draw offsets and source rectangle.
 */
public final class SpritePart {

    public short paletteIndex;
    public char offsetX;
    public char offsetY;
    public char srcX;
    public char srcY;
    public char width;
    public char height;

    public SpritePart() {
    }
}
