/**
 * Eight sprite frames held together with one bounding box made from minX, minY, maxX and maxY.
 */
public final class FrameSet implements GameDialogText {

    public SpriteFrameData[] points = new SpriteFrameData[8];
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;

    public FrameSet() {
        int i;
        for (i = 0; i < 8; i++) {
            points[i] = new SpriteFrameData();
        }
    }
}
