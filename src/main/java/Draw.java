/*
 * Static drawing helpers that all work through one shared Graphics and a stored full-screen size,
 * so setContext must run before any other method. setCurrentColor stores its color for
 * clearScreen. setRgbColor stores its components separately, setRgbTint only sets the Graphics
 * color, and fillRectangle always uses fillColor.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Draw implements GameDialogText
{

    public static Graphics graphics;
    public static int clipWidth;
    public static int clipHeight;
    public static int color = 0x000000;
    public static int fillColor = 0x000000;
    public static int red = 0;
    public static int green = 0;
    public static int blue = 0;

    public final static void setContext(Graphics g, int width, int height)
    {
        graphics = g;
        clipWidth = width;
        clipHeight = height;
    }

    /**
     * Draws the w by h region of img whose top-left is (sx, sy) at (x, y). The clip limits drawing
     * to the target box while the whole image is shifted by (-sx, -sy); for example, sx 23 and x
     * 100 put image column 23 at screen x 100. The clip is then reset to the full stored size, not
     * to any earlier clip. A null image draws nothing.
     */
    public final static void drawImageRegion(int x, int y, int w, int h, Image img, int sx, int sy, int side)
    {
        if (img == null)
        {
            return;
        }
        graphics.clipRect(x, y, w, h);
        graphics.drawImage(img, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, clipWidth, clipHeight);
    }

    /**
     * fill 0 fills the rectangle; any other value draws only its outline.
     */
    public final static void drawRectangle(Rect r, int dummy, int color, int fill)
    {
        switch (fill)
        {

            default:
                graphics.setColor(color);
                graphics.drawRect(r.x, r.y, r.width, r.height);
                break;
            case 0:
                graphics.setColor(color);
                graphics.fillRect(r.x, r.y, r.width, r.height);
                break;
        }
    }

    public final static void setCurrentColor(int unused, int rgb)
    {
        color = rgb;
        graphics.setColor(color);
    }

    public final static void clearScreen()
    {
        graphics.setColor(color);
        graphics.fillRect(0, 0, clipWidth, clipHeight);
    }

    public final static void setRgbColor(int r, int g, int b, int unused)
    {
        red = r;
        green = g;
        blue = b;
        graphics.setColor(red, green, blue);
    }

    /**
     * The cast keeps the low 32 bits. The difference between two readings stays correct while they
     * are less than about 24.8 days apart, because int subtraction wraps the same way.
     */
    public final static int getTimeMillis()
    {
        return (int) System.currentTimeMillis();
    }

    /**
     * first is the diameter and second, third the center, so the bounding box starts half a
     * diameter up and to the left.
     */
    public final static void drawCircle(IntTriple circle)
    {
        graphics.drawArc(circle.second - circle.first / 2, circle.third - circle.first / 2, circle.first, circle.first, 0, 360);
    }

    public final static void setRgbTint(int r, int g, int b, int unused)
    {
        graphics.setColor(r, g, b);
    }

    public final static void fillRectangle(int x, int y, int w, int h)
    {
        graphics.setColor(fillColor);
        graphics.fillRect(x, y, w, h);
    }

    public final static void drawLine(Line line)
    {
        graphics.drawLine(line.x1, line.y1, line.x2, line.y2);
    }
}
