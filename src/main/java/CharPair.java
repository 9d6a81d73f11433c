/**
 * Pair of unsigned 16-bit values; the int constructor truncates each argument to its low 16 bits.
 */
public final class CharPair {
    public char first;
    public char second;

    public CharPair() {
    }

    public CharPair(int first, int second) {
        this.first = (char)first;
        this.second = (char)second;
    }
}
