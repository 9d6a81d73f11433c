/**
 * Wave record with ten spawn entries plus target and initial counts.
 */
public final class Wave {

    public int[] spawns = new int[10];

    public char targetCount;


    public char initialCount;
}
