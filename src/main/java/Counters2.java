/**
 * Always exactly ten counts; level and group are unsigned chars.
 */
public final class Counters2 {

    public int[] counts = new int[10];

    public char level;


    public char group;
}
