/**
 * The short casts keep the low 16 bits, so 40000 becomes -25536.
 */
public final class ShortPoint {

    public short x;
    public short y;


    public ShortPoint() {
    }

    public ShortPoint(int x, int y) {
        this.x = (short) x;
        this.y = (short) y;
    }
}
