/**
 * Plain rectangle holder; width and height are not checked.
 */
public final class Slot {

    public int x;
    public int y;
    public int width;
    public int height;
}
