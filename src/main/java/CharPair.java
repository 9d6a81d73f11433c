public final class CharPair {
    public char cellX;
    public char cellY;

    public CharPair() {
    }

    /**
     * The casts keep the low 16 bits, so negative cells wrap to large values.
     */
    public CharPair(int cellX, int cellY) {
        this.cellX = (char)cellX;
        this.cellY = (char)cellY;
    }
}
