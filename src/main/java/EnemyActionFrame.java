/**
 * One step value followed by two char fields.
 */
public final class EnemyActionFrame {

    /**
     * step is signed. The two char fields are unsigned, 0 to 65535.
     */
    public short step;
    public char boxIndex;
    public char heightOffset;
}
