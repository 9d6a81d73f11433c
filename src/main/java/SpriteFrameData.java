/**
 * Sprite source rectangle with placement offsets; offsetX is a signed short, the other fields
 * unsigned chars.
 */
public final class SpriteFrameData {
    public char srcX;
    public char srcY;
    public char width;
    public char height;
    public char y;
    public char offsetY;
    public short offsetX;
}
