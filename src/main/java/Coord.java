/**
 * Holds a pair of 16-bit coordinates; the int constructor truncates each value to a short.
 */
public final class Coord
{
  public short x;
  public short y;

  public Coord()
  {
  }

  public Coord(int x, int y)
  {
    this.x = ((short)x);
    this.y = ((short)y);
  }
}
