/**
 * Plain holder of four edges; nothing enforces left <= right.
 */
public final class Line {

    public int left;
    public int top;
    public int right;
    public int bottom;
}
