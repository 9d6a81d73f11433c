/**
 * Preallocates five Rect slots up front; count and head start at zero.
 */
public final class SlotArray implements GameDialogText {
  public Rect[] slots;
  public int count;
  public int head;

  public SlotArray() {
    slots = new Rect[5];
    int i = 0;
    while (i < 5) {
      slots[i] = new Rect();
      i += 1;
    }
  }
}
