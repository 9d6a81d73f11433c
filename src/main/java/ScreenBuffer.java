import javax.microedition.lcdui.Image;

/**
 * An off-screen buffer that a screen may hold; release drops it.
 */
public final class ScreenBuffer {

    public Image backBuffer;

    /** A screen that draws off-screen takes a buffer the size of the canvas. */
    public final void prepare() {
        // Created once and kept until release, so a prepare after release builds a new
        // canvas-sized image.
        if (backBuffer == null) {
            backBuffer = Image.createImage(GameBase.midlet.screenWidth, GameBase.midlet.screenHeight);
        }
    }

    public final void release() {
        backBuffer = null;
    }
}
