/**
 * Holds eight SpriteFrameData tiles created by the constructor, plus short parallax, tileCount,
 * spacing and speed values.
 */
public final class FrameSet implements GameDialogText {

    public SpriteFrameData[] tiles = new SpriteFrameData[8];
    public short parallax;
    public short tileCount;
    public short spacing;
    public short speed;

    public FrameSet() {
        int i;
        for (i = 0; i < 8; i++) {
            tiles[i] = new SpriteFrameData();
        }
    }
}
