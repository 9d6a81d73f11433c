/**
 * Plays the ending sequence as six numbered phases driven by paint, one frame per call. A door
 * picture and a building picture slide into place, the door opens, a white box widens and the
 * screen turns white. Credit text then scrolls up, and a closing line appears before the game
 * switches to state 4. animTick counts paints and is compared against each phase's thresholds,
 * while keyPressed can speed up or skip the credits and end the closing phase early.
 */
public final class EndingScene extends GameScreen implements GameDialogText
{

    /**
     * In phase 0 this is the x of the door picture; in phase 2 it is half the width of the white
     * box.
     */
    public int slideX;
    public int slideY;
    public int gateX;
    public int creditsY;
    public int creditsHeight;
    /**
     * Set while a key is held during the credits; it triples the scroll speed.
     */
    public boolean fastScroll;

    public EndingScene(Fighter game)
    {
        super(game);
        player = game;
    }

    public final void enter()
    {
        // A failed load leaves that image field as it was. drawImageRegion skips null images, so
        // the sequence still runs.
        try
        {
            gameData.doorImage = gameData.loader.loadImage(63);
            gameData.doorOpenImage = gameData.loader.loadImage(64);
            gameData.titleBuildings = gameData.loader.loadImage(27);
        }
        catch (Exception ex)
        {
        }

        slideX = gameData.screenWidth / 2;
        // Top of the picture band: 3 px on screens shorter than 150 px, otherwise 3 plus a sixth
        // of the height, for example 43 on a screen 240 px tall.
        if (gameData.screenHeight < 150)
        {
            slideY = 3;
        }
        else
        {
            slideY = 3 + gameData.screenHeight / 6;
        }
        animTick = 0;
        // Starts 27 px left of its stop at w/2 - 85, while slideX starts 27 px right of its stop
        // at w/2 - 27, so both reach their stops after the same 27 moves in phase 0.
        gateX = gameData.screenWidth / 2 - 112;
        state = 0;
        // The credits start 10 px below the bottom edge.
        creditsY = gameData.screenHeight + 10;
        fastScroll = false;
        // Estimated height of the credit text in pixels. For example, a screen 240 px wide gives
        // 16 + 3840 / 22 = 190, so the credits end once creditsY drops to -190 or below.
        creditsHeight = 16 + 3840 / ((gameData.screenWidth - 20) / 10);
        gameData.startTime = Draw.getTimeMillis();
        audioManager.stop();
    }

    public final void paint()
    {
        if (!initialized)
        {
            initialized = true;
            enter();
        }
        // 1.5 s after enter the effect plays, and startTime moves 63 s past now. The next check
        // passes 64.5 s later, so the effect repeats at that interval.
        if (Draw.getTimeMillis() - gameData.startTime >= 1500)
        {
            gameData.startTime = Draw.getTimeMillis() + 63000;
            gameData.playEffect(1, 1, 2);
        }

        // Every frame starts from a black screen.
        Draw.setCurrentColor(0, 0);
        Draw.clearScreen();
        switch (state)
        {
            case 0: //-------------------- ini animation -----------------------------
                // The first frame of this phase draws nothing. After that, each frame moves the
                // door 1 px left and the buildings 1 px right until they reach their stops.
                if (animTick > 0)
                {
                    slideX --;

                    if (slideX < gameData.screenWidth / 2 - 27)
                    {
                        slideX = gameData.screenWidth / 2 - 27;
                    }
                    gameData.drawBox(0, slideY, gameData.screenWidth, 69, 55);
                    Draw.drawImageRegion(slideX, slideY, 112, 69, gameData.doorImage, 0, 0, 0x2);

                    gateX++;
                    if (gateX > gameData.screenWidth / 2 - 85)
                    {
                        gateX = gameData.screenWidth / 2 - 85;
                    }
                    Draw.drawImageRegion(gateX + 9, slideY, 86, 31, gameData.titleBuildings, 0, 0, 0x7);
                    Draw.drawImageRegion(gateX, slideY + 31, 86, 38, gameData.titleBuildings, 0, 31, 0x7);

                    // The first line of text appears once animTick passes 30, and phase 1 starts
                    // once it passes 50.
                    if (animTick > 30)
                    {
                        CUnionInfo.drawText(0, gameData.screenHeight * 3 / 4, "这是那个门吗", 0xffffff, 32);
                    }
                    if (animTick > 50)
                    {
                        setPhase(1);
                    }
                }
                break;
            case 1: //-------------------------- door open animation---------------------------------------------------
                Draw.drawImageRegion(gameData.screenWidth / 2 - 37, slideY, 74, 86, gameData.doorOpenImage, 0, 0, 0x2);
                CUnionInfo.drawText(0, gameData.screenHeight * 4 / 5, "这个门打开了就", 0xffffff, 32);
                if (animTick > 20)
                {
                    setPhase(2);
                }
                break;
            case 2: //----------------------------------  white box widening ---------------------------------------------------
                Draw.drawImageRegion(gameData.screenWidth / 2 - 37, slideY, 74, 86, gameData.doorOpenImage, 0, 0, 0x2);
                Draw.drawImageRegion(gameData.screenWidth / 2 - 20, slideY, 46, 86, gameData.doorOpenImage, 74, 0, 0x2);
                CUnionInfo.drawText(0, gameData.screenHeight * 4 / 5, "一定会知道真相!", 0xffffff, 32);

                // While animTick is below 3, this phase only resets slideX. From 3 to 27, a white
                // box centered on the screen grows by 2 px a frame, from width 0 to 48, and at 27
                // the scene moves to phase 3.
                if (animTick < 3)
                {
                    slideX = 0;
                    break;
                }
                if (animTick >= 3 && animTick < 28)
                {
                    gameData.drawBox(gameData.screenWidth / 2 - slideX, slideY, slideX * 2, 86, 0xffffff);
                    slideX++;
                    if (animTick == 27)
                    {
                        setPhase(3);
                    }
                }
                break;
            case 3: //------------------------ brightening phase-----------------------------------------------------------
                Draw.setCurrentColor(0, 0xffffff);
                Draw.clearScreen();

                // The screen stays fully white until animTick passes 2.
                if (animTick > 2)
                {
                    setPhase(4);
                }
                break;
            case 4: //-----------------------crawl phase----------------------------------------------------------------
                gameData.beginFrame();

                // While any credit text can still be on screen, it scrolls up 3 px a frame, or 9
                // px while fastScroll is set. The black 22 px strip with the skip hint is drawn
                // afterwards, so text never covers it. On a 320 px screen with creditsHeight 190,
                // going from 330 to -190 takes about 174 frames at normal speed.
                if (creditsY > -creditsHeight)
                {
                    CUnionInfo.drawText(10, creditsY, 92, 0xffffff, gameData.screenWidth - 0x10, 16, 240, 0, 20);
                    if (fastScroll)
                    {
                        creditsY -= 9; // fast scroll once a key was pressed
                    }
                    else
                    {
                        creditsY -= 3;
                    }

                    gameData.drawBox(0, gameData.screenHeight - 22, gameData.screenWidth, 22, 0);
                    CUnionInfo.drawText(0, gameData.screenHeight - 19, "跳过 : 0  ", 0xffffff, 64);
                    break;
                }
                setPhase(5);
                break;
            case 5: //--------------------------end phase animation----------------------------------------------------------
                if (animTick > 1)
                {
                    CUnionInfo.drawText(0, gameData.screenHeight * 4 / 5, "未完待续...", 0xffffff, 32);
                }
                // After animTick passes 10 the scene returns to state 4. Clearing initialized
                // makes the next paint run enter again.
                if (animTick > 10)
                {
                    gameData.changeState(4, 0);
                    gameData.endScene();
                    initialized = false;
                }
                break;
        }
        // Counts every paint, including the one that changes phase.
        animTick++;
    }

    public final void keyReleased()
    {
        // Any key release restores normal speed, so fast scrolling lasts only while a key is held.
        fastScroll = false;
    }

    public final void keyPressed()
    {

        // Keys are ignored before enter has run and while animTick is 2 or less.
        if (animTick <= 2 || !initialized)
        {
            return;
        }
        switch (state)
        {
            default:
                break;
            case 4:
                // Keys -6 and 48 skip to the closing phase; any other key speeds up the scroll.
                switch (gameData.keyCode)
                {
                    case -6:
                    case 48:
                        setPhase(5);
                        break;
                    default:
                        fastScroll = true;
                        break;
                }
                break;
            case 5:
                // Any key in the closing phase ends the scene the same way the timer does.
                gameData.changeState(4, 0);
                gameData.endScene();
                initialized = false;
                break;
        }
    }
}
