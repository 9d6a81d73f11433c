/**
 * Rectangle in unsigned 16-bit source coordinates, plus the id of the image it is cut from.
 */
public final class ImagePart {
    public char srcX;
    public char srcY;
    public char width;
    public char height;
    public int imageId;
}
