/**
 * Frame image placement data.
 */
public final class FrameData
{
  public int frameIndex;
  public char width;
  public char height;
  public char imageX;
  public char imageY;
  public short offsetX;
  public short offsetY;
}
