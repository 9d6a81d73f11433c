/**
 * Player action: five preallocated frames plus length, hit-frame mask, stun frames and state,
 * stored as chars.
 */
public final class PlayerAction implements GameDialogText {


    public PlayerActionFrame[] frames = new PlayerActionFrame[5];




    public char length;




    public char hitFrameMask;


    public char stunFrames;



    public char state;
    public PlayerAction() {
        for (int i = 0; i < 5; i++) {
            frames[i] = new PlayerActionFrame();
        }
    }
}
