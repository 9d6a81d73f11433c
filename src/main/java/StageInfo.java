/**
 * Stage record; every value is narrowed to char, so negative inputs wrap to large
 * unsigned numbers.
 */
public final class StageInfo implements GameDialogText {
  /**
   * Filled from the constructor's first three arguments; waveCount is stored separately.
   */
  public char[] waveIds;
  public char titleText;
  public char descriptionText;
  public char mapNodeKind;
  public char waveCount;
  public char stageLength;
  public char groundTop;
  public char groundBottom;

  public StageInfo() {
    // The empty constructor allocates three zero wave ids and leaves every other field at 0.
    this.waveIds = new char[3];
  }

  public StageInfo(int frame0, int frame1, int frame2, int titleText, int descriptionText, int mapNodeKind, int waveCount, int stageLength, int groundTop, int groundBottom) {
    // Each argument keeps only its low 16 bits, so 70000 is stored as 4464.
    this.waveIds = new char[3];
    this.waveIds[0] = (char) (frame0);
    this.waveIds[1] = (char) (frame1);
    this.waveIds[2] = (char) (frame2);
    this.titleText = (char) (titleText);
    this.descriptionText = (char) (descriptionText);
    this.mapNodeKind = (char) (mapNodeKind);
    this.waveCount = (char) (waveCount);
    this.stageLength = (char) (stageLength);
    this.groundTop = (char) (groundTop);
    this.groundBottom = (char) (groundBottom);
  }
}
