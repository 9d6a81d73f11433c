/**
 * Holds an x, y pair as chars, truncating ints to 16 bits.
 */
public final class CharCoord {

    public char x;

    public char y;

    public CharCoord() {
    }

    public CharCoord(int x, int y) {
        this.x = (char) x;
        this.y = (char) y;
    }
}
