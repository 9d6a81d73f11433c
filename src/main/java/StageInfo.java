/**
 * Animation frame record; every value is narrowed to char, so negative inputs wrap to large
 * unsigned numbers.
 */
public final class StageInfo implements GameDialogText {
  public char[] frameIndices;
  public char duration;
  public char offsetX;
  public char offsetY;
  public char hitX;
  public char hitY;
  public char hitWidth;
  public char hitHeight;

  public StageInfo() {
    this.frameIndices = new char[3];
  }

  public StageInfo(int frame0, int frame1, int frame2, int duration, int offsetX, int offsetY, int hitX, int hitY, int hitWidth, int hitHeight) {
    this.frameIndices = new char[3];
    this.frameIndices[0] = (char) (frame0);
    this.frameIndices[1] = (char) (frame1);
    this.frameIndices[2] = (char) (frame2);
    this.duration = (char) (duration);
    this.offsetX = (char) (offsetX);
    this.offsetY = (char) (offsetY);
    this.hitX = (char) (hitX);
    this.hitY = (char) (hitY);
    this.hitWidth = (char) (hitWidth);
    this.hitHeight = (char) (hitHeight);
  }
}
