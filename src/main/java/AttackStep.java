public final class AttackStep {
    public char col;
    public char row;

    public AttackStep() {
    }

    /**
     * The casts keep the low 16 bits, so -1 is stored as 65535.
     */
    public AttackStep(int col, int row) {
        this.col = (char)col;
        this.row = (char)row;
    }
}
