/**
 * One effect animation: six preallocated frame triplets plus start position, span, length and an
 * effect mask.
 */
public final class EffectAction implements GameDialogText {


    public Triplet[] frames = new Triplet[6];



    public short startX;



    public short startY;



    public short span;



    public char length;



    public char effectMask;
    public EffectAction() {
        for (int idx = 0; idx < 6; idx++) {
            frames[idx] = new Triplet();
        }
    }
}
