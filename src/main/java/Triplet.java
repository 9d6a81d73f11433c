/**
 * Plain record of three signed 16-bit values: step, height offset and sprite id.
 */
public final class Triplet
{
  public short step;
  public short heightOffset;
  public short spriteId;
}
