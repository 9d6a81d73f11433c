/**
 * An x, y pair kept as chars; the constructor truncates each int to 16 bits.
 */
public final class CharPoint3 {

    public char x;

    public char y;


    public CharPoint3() {
    }

    public CharPoint3(int x, int y) {
        this.x = (char) x;
        this.y = (char) y;
    }
}
