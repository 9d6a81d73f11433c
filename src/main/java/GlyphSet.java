/**
 * Holds a char code and eight AnimStep entries, all created by the constructor.
 */
public final class GlyphSet implements GameDialogText {

    public AnimStep[] glyphs = new AnimStep[8];
    public char code;

    public GlyphSet() {
        int i;
        for (i = 0; i < 8; i++) {
            glyphs[i] = new AnimStep();
        }
    }
}
