/**
 * Plain record of a sheet id, an unsigned 16-bit size and source position, and signed draw
 * offsets.
 */
public final class FrameData
{
  public int sheetId;
  public char width;
  public char height;
  public char srcX;
  public char srcY;
  public short offsetX;
  public short offsetY;
}
