/**
 * Plain record pairing signed 16-bit x and y offsets with an unsigned sprite id.
 */
public final class Region
{
  public short offsetX;
  public short offsetY;
  public char spriteId;
}
