/**
 * Plain holder of two end points; nothing enforces x1 <= x2.
 */
public final class Line {

    public int x1;
    public int y1;
    public int x2;
    public int y2;
}
