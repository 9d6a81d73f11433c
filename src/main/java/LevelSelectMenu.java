/**
 * Shows the stage-select map for the current gameMode. The cursor moves over stages 0 through the
 * unlocked level, and the screen draws the map, each reachable node, the stage title and
 * description, and a circle on the selected node. reset clamps the saved stage to 0..18 and starts
 * the cursor there. Confirming opens a dialog, and its confirm key in dialogKeyPressed stores the
 * stage in modeStage and switches to state 22. Once their levelState is nonzero, stages 2, 6, 9,
 * 12 and 18 hide their node, ignore confirm and draw the marker grey.
 */
public final class LevelSelectMenu extends GameScreen implements GameDialogText
{

    public LevelSelectMenu(Fighter fighter)
    {
        super(fighter);
        // Layout mode 0 raises the text by 6 pixels and lowers the map by 3. Other modes leave
        // both offsets at 0.
        if(GameScreen.gameData.layoutMode == 0)
        {
            textOffsetY = 6;
            mapOffsetY = 3;
        }
        GameScreen.player = fighter;
    }

    public final void reset()
    {
        // A saved stage below 0 or above 18 falls back to 0, within the 19 entries of
        // nodePositions.
        if(CUnionInfo.modeStage[GameScreen.gameData.gameMode] < 0 || CUnionInfo.modeStage[GameScreen.gameData.gameMode] > 18)
            CUnionInfo.modeStage[GameScreen.gameData.gameMode] = 0;
        cursor = CUnionInfo.modeStage[GameScreen.gameData.gameMode];

        GameScreen.gameData.loadResource(103011, 999);
        // Records the opening time and prepares the screen object before the first frame is drawn.
        GameScreen.gameData.startTime = Draw.getTimeMillis();

        GameScreen.gameData.screen.prepare();
    }

    public final void paint()
    {
        if(!initialized)
        {
            initialized = true;
            reset();
        }
        GameScreen.gameData.beginFrame();

        Draw.drawImageRegion(GameScreen.gameData.centerX - CUnionInfo.spriteParts[263].offsetX + 1, baseY - CUnionInfo.spriteParts[263].offsetY + mapOffsetY, CUnionInfo.spriteParts[263].width, CUnionInfo.spriteParts[263].height, GameScreen.gameData.mapImage, CUnionInfo.spriteParts[263].srcX, CUnionInfo.spriteParts[263].srcY, 7);

        short first = CUnionInfo.partRanges[40].first;
        short last = CUnionInfo.partRanges[40].second;
        for(int i = first; i <= last; i++)
            Draw.drawImageRegion(GameScreen.gameData.centerX - CUnionInfo.spriteParts[i].offsetX + 27, baseY - CUnionInfo.spriteParts[i].offsetY - 33, CUnionInfo.spriteParts[i].width, CUnionInfo.spriteParts[i].height, GameScreen.gameData.menuImage, CUnionInfo.spriteParts[i].srcX, CUnionInfo.spriteParts[i].srcY, 7);

        // The title is drawn in white and the description in grey, each 100 pixels wide and
        // centred on centerX.
        CUnionInfo.drawText(GameScreen.gameData.centerX - 50, secondaryY + 70 - textOffsetY, CUnionInfo.stageInfo[cursor].titleText, 0xffffff, 100, 32, 6, 0, CUnionInfo.textLineHeight);

        CUnionInfo.drawText(GameScreen.gameData.centerX - 50, secondaryY + 90 - textOffsetY, CUnionInfo.stageInfo[cursor].descriptionText, 0xb4b4b4, 100, 32, 6, 0, CUnionInfo.textLineHeight);

        IntTriple marker = new IntTriple();
        // The marker's first value is 7 minus twice blinkOffset; its second and third values are
        // the node's screen position plus 1.
        marker.first = 7 - GameScreen.gameData.blinkOffset * 2;
        marker.second = (GameScreen.gameData.centerX - nodePositions[cursor].x) + 1;
        marker.third = (baseY - nodePositions[cursor].y) + 1 + mapOffsetY;

        Draw.setRgbColor(255, 255, 255, 0);

        if(GameScreen.gameData.saveData.levelState[GameScreen.gameData.gameMode][cursor] != 0)
            switch(cursor)
            {
            case 2:
            case 6:
            case 9:
            case 12:
            case 18:
                Draw.setRgbColor(154, 154, 154, 0);
                break;
            }
        // Only stages up to unlockedLevel for this mode are drawn. Node positions are subtracted
        // from the centre, so a positive x lies left and a positive y lies above.
        for(int k = 0; k <= GameScreen.gameData.saveData.unlockedLevel[GameScreen.gameData.gameMode]; k++)
        {
            int frameId;
            // stageInfo's mapNodeKind chooses frame 264 or 265. Frame 266 replaces it for ordinary
            // stages once their levelState is nonzero.
            if(CUnionInfo.stageInfo[k].mapNodeKind == 0)
                frameId = 264;
            else
                frameId = 265;
            switch(k)
            {
            case 2:
            case 6:
            case 9:
            case 12:
            case 18:
                // These five stages draw their node only while their levelState is 0.
                if(GameScreen.gameData.saveData.levelState[GameScreen.gameData.gameMode][k] == 0)
                    Draw.drawImageRegion(GameScreen.gameData.centerX - nodePositions[k].x, baseY - nodePositions[k].y + mapOffsetY, CUnionInfo.spriteParts[frameId].width, CUnionInfo.spriteParts[frameId].height, GameScreen.gameData.iconImage, CUnionInfo.spriteParts[frameId].srcX, CUnionInfo.spriteParts[frameId].srcY, 7);
                break;

            default:
                if(GameScreen.gameData.saveData.levelState[GameScreen.gameData.gameMode][k] != 0)
                    frameId = 266;
                Draw.drawImageRegion(GameScreen.gameData.centerX - nodePositions[k].x, baseY - nodePositions[k].y + mapOffsetY, CUnionInfo.spriteParts[frameId].width, CUnionInfo.spriteParts[frameId].height, GameScreen.gameData.iconImage, CUnionInfo.spriteParts[frameId].srcX, CUnionInfo.spriteParts[frameId].srcY, 7);
                break;
            }
        }

        Draw.drawCircle(marker);
        GameScreen.gameData.endPaint();
    }

    public final void keyPressed()
    {
        switch(GameScreen.gameData.keyCode)
        {
        case -7: 
            // Back drops the map image and releases resources. It goes to state 4 and ends the
            // scene when menuOpen is set, or to state 17 when it is not.
            GameScreen.gameData.mapImage = null;
            System.gc();
            GameScreen.gameData.releaseResources();
            if(GameScreen.gameData.menuOpen)
            {
                GameScreen.gameData.changeState(4, 0);
                GameScreen.gameData.endScene();
            } else
            {
                GameScreen.gameData.changeState(17, 0);
            }
            initialized = false;
            return;

        case 1:
        case 50: // '2'
            cursor--;
            // The cursor wraps within 0..unlockedLevel. Example with unlockedLevel 3: moving down
            // from 3 returns to 0.
            if(cursor < 0)
                cursor = GameScreen.gameData.saveData.unlockedLevel[GameScreen.gameData.gameMode];
            return;

        case 6:
        case 56: // '8'
            cursor++;
            if(cursor > GameScreen.gameData.saveData.unlockedLevel[GameScreen.gameData.gameMode])
            {
                cursor = 0;
                return;
            }
            break;

        case 8:
        case 53: // '5'
        case -6: 
            // Each stage maps to dialog 8 + index. The five special stages open nothing once their
            // levelState is nonzero.
            if(GameScreen.gameData.saveData.levelState[GameScreen.gameData.gameMode][cursor] != 0)
            {
                switch(cursor)
                {
                case 2:
                case 6:
                case 9:
                case 12:
                case 18:
                    return;
                }
                GameScreen.gameData.showDialog(8 + cursor);
                return;
            } else
            {
                GameScreen.gameData.showDialog(8 + cursor);
                return;
            }
        }
    }

    /**
     * Handles the confirm dialog that keyPressed opened.
     */
    public final void dialogKeyPressed()
    {
        switch(GameScreen.gameData.keyCode)
        {
        case -7: 
        case 50: // '2'
            GameScreen.gameData.altInput = false;
            return;

        case 8:
        case 49: // '1'
        case -6: 
            // Saving the choice in modeStage lets reset start on it next time. Clearing
            // initialized makes the map reload when this screen returns.
            CUnionInfo.modeStage[GameScreen.gameData.gameMode] = cursor;
            initialized = false;
            GameScreen.gameData.changeState(22, 19);
            GameScreen.gameData.releaseResources();
            GameScreen.gameData.altInput = false;
            return;
        }
    }

    /**
     * Map node offsets, one per stage 0..18, measured back from centerX and baseY.
     */
    public Coord nodePositions[] = {
        new Coord(-9, 89), new Coord(-16, 72), new Coord(-14, 57), new Coord(0, 59), new Coord(33, 49), new Coord(40, 64), new Coord(43, 77), new Coord(18, 75), new Coord(32, 84), new Coord(31, 101), 
        new Coord(5, 90), new Coord(11, 106), new Coord(-10, 112), new Coord(-4, 110), new Coord(-19, 112), new Coord(-26, 106), new Coord(-33, 102), new Coord(-37, 92), new Coord(-37, 77)
    };
    public int textOffsetY;
    public int mapOffsetY;

}
