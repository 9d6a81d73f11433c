public final class CharPoint {
    public char col;
    public char row;

    public CharPoint() {
    }

    /**
     * The casts keep the low 16 bits, so -1 is stored as 65535.
     */
    public CharPoint(int col, int row) {
        this.col = (char)col;
        this.row = (char)row;
    }
}
