/**
 * Offset and kind of a sprite part.
 */
public final class Region
{
  public short left;
  public short top;
  public char kind;
}
