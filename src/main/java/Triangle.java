/**
 * Three corner points; the default constructor already fills every corner, so none is null.
 */
public final class Triangle {
    public CharPoint2 first = new CharPoint2();
    public CharPoint2 second = new CharPoint2();
    public CharPoint2 third = new CharPoint2();

    public Triangle() {
    }

    /**
     * Replaces the default corner points with points built from the given coordinates.
     */
    public Triangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        first = new CharPoint2(x1, y1);
        second = new CharPoint2(x2, y2);
        third = new CharPoint2(x3, y3);
    }
}
