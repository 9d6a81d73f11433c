/**
 * A coordinate pair packed into chars; inputs keep only their low 16 bits.
 */
public final class LayerRange
{

    public LayerRange()
    {
    }

    public LayerRange(int i, int j)
    {
        x = (char)i;
        y = (char)j;
    }

    public char x;
    public char y;
}
