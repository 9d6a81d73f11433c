/**
 * Scrolls nine story lines up the screen, with a skip key. Each paint draws storyLines from
 * firstLine onward, offset by scrollY. When a line has scrolled past the top, firstLine moves
 * beyond it and scrollY is reset. Holding any other key speeds the scroll until release. Once all
 * nine lines are gone, or key -6 or 0 is pressed, the screen changes to state 21.
 */
public final class SkipIntroScreen extends GameScreen
    implements GameDialogText
{

    public final void keyReleased()
    {
        scrollSpeed = 0;
    }

    public final void init()
    {
        GameScreen.gameData.menuOpen = true;
        // Starting at 20 puts the first line's top 20 pixels above the bottom edge.
        scrollY = 20;
        firstLine = 0;
    }

    public SkipIntroScreen(Fighter fighter)
    {
        super(fighter);
        GameScreen.player = fighter;
    }

    public SkipIntroScreen()
    {
    }

    
    public final void paint()
    {
        int textHeight = 0;
        int lineDropped = 0;
        if(!initialized)
        {
            initialized = true;
            init();
        }
        GameScreen.gameData.beginFrame();
        // draw lines from firstLine on; a line scrolled above the top is skipped next time
        for(int j1 = firstLine; j1 < 9 && (textHeight += CUnionInfo.drawText(10, (GameScreen.gameData.screenHeight + textHeight) - scrollY, CUnionInfo.storyLines[j1], 0xffffff, GameScreen.gameData.screenWidth - 20, 0, 99, 0, 20) + 15) - scrollY <= 0; j1++)
        {
            // The check uses the running height after this line and its 15-pixel gap. If that
            // position minus scrollY is above 0, the line is dropped; scrollY is then set to
            // screenHeight + 2, which puts the next line's top 2 pixels above the screen.
            if((GameScreen.gameData.screenHeight + textHeight) - scrollY < 0)
            {
                lineDropped = 1;
                firstLine = j1 + 1;
            }
        }

        if(lineDropped != 0)
            scrollY = GameScreen.gameData.screenHeight + 2;
        // The text scrolls 4 pixels per frame, or 9 while a key is held.
        scrollY += scrollSpeed + 4;
        if(firstLine >= 9)
        {
            GameScreen.gameData.changeState(21, 27);
            initialized = false;
        }
        // A 20-pixel bar at the bottom holds the skip hint.
        GameScreen.gameData.drawBox(0, GameScreen.gameData.screenHeight - 20, GameScreen.gameData.screenWidth, 20, 0);
        CUnionInfo.drawText(0, GameScreen.gameData.screenHeight - 18, "\u8df3\u8fc7 : 0  ", 0xffffff, 64);
    }

    public final void keyPressed()
    {
        switch(GameScreen.gameData.keyCode)
        {
        case -6: 
        case 48: // '0'
            initialized = false;
            GameScreen.gameData.changeState(21, 27);
            return;
        }
        scrollSpeed = 5;
    }

    public int scrollY;
    public int scrollSpeed;
    public int firstLine;
}
