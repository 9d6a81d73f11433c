/**
 * One width value followed by two char fields.
 */
public final class EnemyActionFrame {

    public short width;
    public char boxIndex;
    public char second;
}
