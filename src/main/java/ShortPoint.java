/**
 * Pair of shorts; the int constructor keeps only the low 16 bits.
 */
public final class ShortPoint {

    public short first;
    public short second;


    public ShortPoint() {
    }

    public ShortPoint(int x, int y) {
        this.first = (short) x;
        this.second = (short) y;
    }
}
