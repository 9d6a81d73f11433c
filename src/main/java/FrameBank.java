/**
 * Preallocates twelve Region entries to be filled in place, alongside a separate public index
 * value.
 */
public final class FrameBank
    implements GameDialogText
{
    public Region[] frames;
    public int index;
    
    public FrameBank() {
        this.frames = new Region[12];
        for (int i = 0; i < 12; ++i) {
            this.frames[i] = new Region();
        }
    }
}
