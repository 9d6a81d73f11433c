/*
 * Base MIDlet that owns the full-screen canvas, the loop thread and one shared stream for reading
 * binary resources. The constructor builds the canvas, whose paint, visibility and key callbacks
 * forward to the abstract render, onHideNotify, onShowNotify, onKeyPressed and onKeyReleased that
 * a subclass supplies. startApp shows the canvas and starts run on a new thread, which requests a
 * repaint every gameSpeed milliseconds. Reading is stateful: openResource sets the single static
 * stream, the read methods consume it in little-endian order, and a read that throws closes it and
 * yields 0.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameBase extends MIDlet implements Runnable {

    public static GameBase midlet;

    public static Thread gameThread;

    public static Canvas canvas;

    public static Graphics graphics;

    public static Font font;

    public int screenWidth = 240;

    public int screenHeight = 320;

    private static final Random random = new Random(System.currentTimeMillis());

    public static int frameCounter = 0;

    public static int gameSpeed = 50;

    public static InputStream resourceStream;


    /**
     * Uniform value in 0..bound-1: masking the sign bit makes nextInt non-negative before the
     * remainder. A bound of 0 throws ArithmeticException.
     */
    public static final int random(int bound) {

        return (random.nextInt() & 0x7fffffff) % bound;

    }


    /**
     * Returns false when no stream is open; otherwise closes it, ignoring close errors, drops the
     * reference and returns true.
     */
    public static final boolean closeResource() {

        if (resourceStream == null) {

            return false;

        }

        try {

            resourceStream.close();

        } catch (Exception e) {

        }

        resourceStream = null;

        System.gc();

        return true;

    }

    /**
     * Replaces the shared stream, closing any previous one first. A resource that is not found
     * leaves the stream null, and the read methods then return 0.
     */
    public static final void openResource(String path) {

        closeResource();

        try {

            resourceStream = appClass.getResourceAsStream(path);

        } catch (Exception e) {

        }

    }


    public static final int readInt32() {

        try {
            // Little-endian: Java evaluates operands left to right, so the first byte read is the
            // lowest. Bytes 0x01 0x02 0x00 0x00 give 513.
            return (resourceStream.read()+(resourceStream.read() << 8)+(resourceStream.read() << 16)) + (resourceStream.read() << 24);

        } catch (Exception e) {

            closeResource();

            return 0;

        }

    }

    public static final int readInt32Alt() {

        try {
            return (resourceStream.read()+(resourceStream.read() << 8)+(resourceStream.read() << 16)) + (resourceStream.read() << 24);

        } catch (Exception e) {

            closeResource();

            return 0;

        }

    }

    public static final int readShort() {

        int value;

        try {

            // Builds an unsigned 16-bit little-endian value and sign-extends it when bit 15 is
            // set: bytes 0xFE 0xFF give 65534, which becomes -2.
            if (((value = resourceStream.read() + (resourceStream.read() << 8)) & 32768) != 0) {

                value |= -65536;

            }

            return value;

        } catch (Exception e) {

            closeResource();

            return 0;

        }

    }

    public static final int readByte() {

        try {
            // Returns 0 to 255, or -1 at the end of the stream as InputStream.read does.
            return resourceStream.read();

        } catch (Exception e) {

            closeResource();

            return 0;

        }

    }


    public GameBase() {
        System.out.println("GameBase() 33333333333");
        // Kept for openResource, which loads resources through this class.
        appClass = getClass();
        midlet = this;

        canvas = new Canvas() {
            public GameBase game = GameBase.this;

            public GameBase gameRef = GameBase.this;

            {
                setFullScreenMode(true);
            }

            public final synchronized void paint(Graphics g) {

                // The Graphics for this paint is published on GameBase and on Draw before render
                // runs, so render's drawing goes through it.
                graphics = GameBase.graphics = g;

                Draw.graphics = g;

                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

                // The shared font is created once, on the first paint.
                if (GameBase.font == null) {

                    GameBase.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

                }

                gameRef.render();

            }

            public final synchronized void hideNotify() {

                gameRef.onHideNotify();

            }

            public final synchronized void showNotify() {

                gameRef.onShowNotify();

            }

            public final void keyPressed(int keyCode) {

                // Digit keys, codes from '#' to '*', the soft keys -6 and -7 and code 8 pass
                // through raw; any other key becomes its game action, so screens see UP 1, LEFT 2,
                // RIGHT 5, DOWN 6 and FIRE 8.
                if ((keyCode < KEY_NUM0 || keyCode > KEY_NUM9) && (keyCode < KEY_POUND || keyCode > KEY_STAR)) {

                    if (keyCode != -7 && keyCode != -6 && keyCode != 8) {

                        keyCode = getGameAction(keyCode);

                    }

                }

                game.onKeyPressed(keyCode);

            }

            public final void keyReleased(int keyCode) {

                if ((keyCode < KEY_NUM0 || keyCode > KEY_NUM9) && (keyCode < KEY_POUND || keyCode > KEY_STAR)) {

                    if (keyCode != -7 && keyCode != -6 && keyCode != 8) {

                        keyCode = getGameAction(keyCode);

                    }

                }

                game.onKeyReleased(keyCode);

            }

        };

        System.out.println(("g_width = "+screenWidth));
        System.out.println(("g_height = "+screenHeight));


        canvas.serviceRepaints();
    }

    public final void startApp() {
        // Only the first call starts the loop; a resume after pauseApp finds the thread set and
        // does nothing.
        if (GameBase.gameThread == null) {
            System.out.println(" game base start ??");
            Display.getDisplay(this).setCurrent(canvas);


            canvas.serviceRepaints();

            GameBase.gameThread = new Thread(this);

            GameBase.gameThread.start();

        }

    }

    public final void pauseApp() {

    }


    public void destroyApp(boolean unconditional) {

        notifyDestroyed();

    }

    public abstract void render();

    public abstract void onKeyPressed(int keyCode);


    public abstract void onKeyReleased(int keyCode);

    public abstract void onHideNotify();

    public abstract void onShowNotify();

    public static final void sleep(long time) {

        try {

            Thread.sleep(time);

        } catch (Exception e) {
        }

    }



    /**
     * Repaints the whole screen every gameSpeed ms. An exception ends the loop, and because
     * gameThread stays non-null, startApp will not restart it.
     */
    public final void run() {

        try {

            while (true) {

                canvas.repaint(0, 0, this.screenWidth, this.screenHeight);

                sleep(GameBase.gameSpeed);

                // System.gc runs on every 51st frame, at the default gameSpeed of 50 at least 2.5
                // seconds apart.
                if (++GameBase.frameCounter > 50) {

                    System.gc();

                    GameBase.frameCounter = 0;

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private static Class appClass;

}
