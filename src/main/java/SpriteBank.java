public final class SpriteBank
    implements GameDialogText
{
    public FrameData[] frames;
    public char kind;
    
    public SpriteBank() {
        // Always holds exactly 3 preallocated frame entries, so no slot is ever null.
        this.frames = new FrameData[3];
        for (int i = 0; i < 3; ++i) {
            this.frames[i] = new FrameData();
        }
    }
}
