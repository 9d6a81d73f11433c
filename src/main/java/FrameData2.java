/**
 * Three short coordinates followed by two char flags.
 */
public final class FrameData2 {

    public short x;
    public short y;
    public short z;
    public char flagA;
    public char flagB;
}
