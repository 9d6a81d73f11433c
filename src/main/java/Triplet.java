/**
 * Three short values.
 */
public final class Triplet
{
  public short first;
  public short second;
  public short third;
}
