/**
 * Three int fields that clear sets back to zero.
 */
public final class Triple
{
    public int type;
    public int index;
    public int depth;
    
    public final void clear() {
        this.type = 0;
        this.index = 0;
        this.depth = 0;
    }
}
