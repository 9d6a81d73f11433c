/**
 * Holds one frame's short dx, dy and z values with char frameCode and effectOffset.
 */
public final class PlayerActionFrame {

    public short dx;
    public short dy;
    public short z;
    public char frameCode;
    public char effectOffset;
}
