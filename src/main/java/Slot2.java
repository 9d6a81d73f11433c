public final class Slot2 {

    /**
     * Always exactly four values; kind and level are unsigned chars.
     */
    public int[] spawns = new int[4];

    public char targetCount;

    public char initialCount;
}
