/*
 * Shows 30 pages of help text, six lines a page, with a page indicator. Keys flip pages with
 * wrap-around or return to the previous state.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends GameScreen implements GameDialogText
{

    public int page;

    public HelpScreen(Fighter game)
    {
        super(game);
        player = game;
    }

    public final void reset()
    {
        page = 0;
    }

    public final void paint()
    {
        if (!initialized)
        {
            initialized = true;
            reset();
        }
        gameData.beginFrame();
        drawFooter(true);
        // Lines stack downward: each drawText call returns the height it used, which moves y down
        // for the next line. The block starts 65 px above secondaryY and is 40 px narrower than
        // the screen, centered on centerX.
        int y = -65;
        int newWidth = gameData.screenWidth - 40;
        int x = gameData.centerX - (newWidth / 2); // make start at center
        for (int i = 0; i < 6; i++)
        {
            y += CUnionInfo.drawText(x, secondaryY + y, CUnionInfo.helpLines[page][i].x, 0xffffff, newWidth, CUnionInfo.helpLines[page][i].y, 6, 0, CUnionInfo.helpLineHeight + 0x2);
        }
        // The indicator is 1-based against a fixed 30 pages, matching the wrap range in keyPressed.
        String pageText = new StringBuffer(String.valueOf(page + 1)).append(" / ").append(30).toString();
        GameBase.graphics.setColor(0xffffff);
        GameBase.graphics.drawString(pageText, (gameData.screenWidth) >> 1, gameData.screenHeight - 35, Graphics.HCENTER | Graphics.TOP);
    }

    public final void keyPressed()
    {

        switch (gameData.keyCode)
        {
            case -7:
            case 48:
                // Clearing initialized makes the next visit start again at page 0.
                initialized = false;
                gameData.changeState(gameData.previousState, 0);
                cursor = 2;
                break;
            case 5:
            case 54:
                // Paging wraps in both directions: page 29 goes to 0, and page 0 goes to 29.
                page += 1;
                if (page >= 30)
                {
                    page = 0;
                }
                break;
            case 2:
            case 52:
                page -= 1;
                if (page < 0)
                {
                    page = 29;
                }
                break;
        }
    }
}
