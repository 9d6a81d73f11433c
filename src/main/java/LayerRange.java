/**
 * A layer range (first layer, layer count) packed into chars; inputs keep only their low 16 bits.
 */
public final class LayerRange
{

    public LayerRange()
    {
    }

    public LayerRange(int i, int j)
    {
        // The cast keeps only the low 16 bits, so 65537 becomes 1.
        firstLayer = (char)i;
        layerCount = (char)j;
    }

    public char firstLayer;
    public char layerCount;
}
