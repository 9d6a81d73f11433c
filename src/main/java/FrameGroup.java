public final class FrameGroup
    implements GameDialogText
{
    public Region[] frames;
    public short left;
    public short top;
    public short right;
    public short bottom;
    public char type;
    
    public FrameGroup() {
        // Always holds exactly 8 preallocated regions, so callers can write into any slot without
        // allocating.
        this.frames = new Region[8];
        for (int i = 0; i < 8; ++i) {
            this.frames[i] = new Region();
        }
    }
}
