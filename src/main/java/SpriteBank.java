/**
 * Three preallocated FrameData parts, with partCount telling how many are in use.
 */
public final class SpriteBank
    implements GameDialogText
{
    public FrameData[] parts;
    public char partCount;
    
    public SpriteBank() {
        this.parts = new FrameData[3];
        for (int i = 0; i < 3; ++i) {
            this.parts[i] = new FrameData();
        }
    }
}
