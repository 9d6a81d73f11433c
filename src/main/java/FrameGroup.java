/**
 * Eight preallocated Region parts with partCount of them in use, plus left and right edges for a
 * hit span and a body span.
 */
public final class FrameGroup
    implements GameDialogText
{
    public Region[] parts;
    public short hitLeft;
    public short hitRight;
    public short bodyLeft;
    public short bodyRight;
    public char partCount;
    
    public FrameGroup() {
        this.parts = new Region[8];
        for (int i = 0; i < 8; ++i) {
            this.parts[i] = new Region();
        }
    }
}
