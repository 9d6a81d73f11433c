/**
 * Enemy action record: five preallocated frames, an attack mask, a frame count and a flag.
 */
public final class EnemyAction implements GameDialogText {


    public EnemyActionFrame[] frames = new EnemyActionFrame[5];



    public short attackMask;



    public char frameCount;



    public char flag;
    public EnemyAction() {
        for (int i = 0; i < 5; i++) {
            frames[i] = new EnemyActionFrame();
        }
    }
}
