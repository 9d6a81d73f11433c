/**
 * The char edges are unsigned, so negative coordinates cannot be stored.
 */
public final class HitBox2 {
    public char left;
    public char top;
    public char right;
    public char bottom;
    public int type;
}
