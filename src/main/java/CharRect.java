/**
 * Rectangle whose four edges are stored as chars; the int constructor narrows each argument with a
 * char cast, so -1 becomes 65535.
 */
public final class CharRect {

    public char left;
    public char top;
    public char right;
    public char bottom;

    public CharRect() {
    }

    public CharRect(int left, int top, int right, int bottom) {
        this.left = (char) left;
        this.top = (char) top;
        this.right = (char) right;
        this.bottom = (char) bottom;
    }
}
