public final class Slot2 {

    /**
     * Always exactly four values; kind and level are unsigned chars.
     */
    public int[] values = new int[4];

    public char kind;

    public char level;
}
