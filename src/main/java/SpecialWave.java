/**
 * Wave record with four spawn entries and target and initial counts.
 */
public final class SpecialWave {

    public int[] spawns = new int[4];

    public char targetCount;

    public char initialCount;
}
