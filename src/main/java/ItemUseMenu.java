/*
 * Shows a screen for picking and using one of eight stock items, laid out in two rows of four. On
 * its first frame paint calls reset, then draws the panels, title-image pieces and three part
 * ranges. It prints each item count for the current gameMode and draws the cursor on the selected
 * cell. keyPressed moves the cursor with wraparound, switches state, or opens a dialog for an item
 * held at least once. dialogKeyPressed then applies that item's health or charge, scaled from the
 * player's stat rows, and spends one of it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ItemUseMenu extends GameScreen implements GameDialogText
{

    public ItemUseMenu(Fighter fighter)
    {
        super(fighter);
        // Cursor cells are x offsets from centerX with y values based on baseY. Indexes 0-3 form
        // the top row and 4-7 the bottom row, 21 pixels lower.
        cursorPositions[0] = new Coord(-24, baseY - 44);
        cursorPositions[1] = new Coord(2, baseY - 44);
        cursorPositions[2] = new Coord(24, baseY - 44);
        cursorPositions[3] = new Coord(48, baseY - 44);
        cursorPositions[4] = new Coord(-24, baseY - 23);
        cursorPositions[5] = new Coord(2, baseY - 23);
        cursorPositions[6] = new Coord(24, baseY - 23);
        cursorPositions[7] = new Coord(48, baseY - 23);
        // Each count label sits 7 pixels below its cursor cell and 2 to 4 pixels to its left.
        countPositions[0] = new Coord(-26, baseY - 37);
        countPositions[1] = new Coord(-2, baseY - 37);
        countPositions[2] = new Coord(21, baseY - 37);
        countPositions[3] = new Coord(45, baseY - 37);
        countPositions[4] = new Coord(-26, baseY - 16);
        countPositions[5] = new Coord(-2, baseY - 16);
        countPositions[6] = new Coord(21, baseY - 16);
        countPositions[7] = new Coord(45, baseY - 16);
    }

    public final void reset()
    {
        cursor = 0;
        // paint calls reset only while initialized is false, and each key that leaves this screen
        // clears that flag again, so the cursor returns to the first item on every visit.
        GameScreen.gameData.loadResource(68771, 999);
    }

    public final void paint()
    {
        if(!initialized)
        {
            initialized = true;
            reset();
        }
        drawStatusPanel(false);
        Image image = null;
        try
        {
            // The title image is loaded on every paint. If loading fails, the three pieces cut
            // from it are skipped and the rest of the screen still draws.
            image = Image.createImage("/title.png");
        }
        catch(IOException ioexception) { }
        int i = GameScreen.gameData.centerX - CUnionInfo.spriteParts[32].offsetX - 10;
        int j = baseY - CUnionInfo.spriteParts[32].offsetY + 3;
        if(image != null)
        {
            // All three pieces are 23 pixels wide, taken from source y 0, 36 and 72; the last one
            // is 35 tall and drawn 96 above baseY.
            Draw.drawImageRegion(i, j, 23, 11, image, 0, 0, 7);
            Draw.drawImageRegion(GameScreen.gameData.centerX - 12, j, 23, 11, image, 0, 36, 7);
            Draw.drawImageRegion(GameScreen.gameData.centerX - 12, baseY - 96, 23, 35, image, 0, 72, 7);
        }
        short first = CUnionInfo.partRanges[16].first;
        short last = CUnionInfo.partRanges[16].second;
        // Part ranges are inclusive at both ends. Range 16 is drawn 3 pixels right of centre from
        // menuImage, range 17 from menuImage, and range 18 from iconImage.
        for(int k = first; k <= last; k++)
            Draw.drawImageRegion(GameScreen.gameData.centerX + 3 - CUnionInfo.spriteParts[k].offsetX, baseY - CUnionInfo.spriteParts[k].offsetY, CUnionInfo.spriteParts[k].width, CUnionInfo.spriteParts[k].height, GameScreen.gameData.menuImage, CUnionInfo.spriteParts[k].srcX, CUnionInfo.spriteParts[k].srcY, 7);

        first = CUnionInfo.partRanges[17].first;
        last = CUnionInfo.partRanges[17].second;
        for(int k = first; k <= last; k++)
            Draw.drawImageRegion(GameScreen.gameData.centerX - CUnionInfo.spriteParts[k].offsetX, baseY - CUnionInfo.spriteParts[k].offsetY, CUnionInfo.spriteParts[k].width, CUnionInfo.spriteParts[k].height, GameScreen.gameData.menuImage, CUnionInfo.spriteParts[k].srcX, CUnionInfo.spriteParts[k].srcY, 7);

        first = CUnionInfo.partRanges[18].first;
        last = CUnionInfo.partRanges[18].second;
        for(int k = first; k <= last; k++)
            Draw.drawImageRegion(GameScreen.gameData.centerX - CUnionInfo.spriteParts[k].offsetX, baseY - CUnionInfo.spriteParts[k].offsetY, CUnionInfo.spriteParts[k].width, CUnionInfo.spriteParts[k].height, GameScreen.gameData.iconImage, CUnionInfo.spriteParts[k].srcX, CUnionInfo.spriteParts[k].srcY, 7);

        String s = null;
        for(int k = 0; k < 8; k++)
        {
            // Counts are kept per gameMode; each count is converted to text and drawn at its
            // cell's label position.
            s = (new StringBuffer()).append(GameScreen.gameData.saveData.itemCounts[GameScreen.gameData.gameMode][k]).toString();
            GameScreen.gameData.drawLabel(GameScreen.gameData.centerX + countPositions[k].x, countPositions[k].y, s, 64);
        }

        // The cursor marker follows the selected cell and shifts vertically by blinkOffset.
        Draw.drawImageRegion(cursorPositions[cursor].x + GameScreen.gameData.centerX - CUnionInfo.spriteParts[161].offsetX, (cursorPositions[cursor].y - CUnionInfo.spriteParts[161].offsetY) + GameScreen.gameData.blinkOffset, CUnionInfo.spriteParts[161].width, CUnionInfo.spriteParts[161].height, GameScreen.gameData.menuImage, CUnionInfo.spriteParts[161].srcX, CUnionInfo.spriteParts[161].srcY, 7);

        drawStatus();
        drawFooter(true);
        GameScreen.gameData.endPaint();
    }

    public final void keyPressed()
    {
        switch(GameScreen.gameData.keyCode)
        {
        case -7: 
        case 48: // '0'
            // Key -7 or 0 runs a garbage collection and goes to state 14. Key 4 goes to state 23
            // and key 6 to state 24.
            System.gc();
            GameScreen.gameData.changeState(14, 0);
            initialized = false;
            return;

        case 2:
        case 52: // '4'
            GameScreen.gameData.changeState(23, 0);
            initialized = false;
            return;

        case 1:
        case 50: // '2'
            // Up and down step one cell in reading order across both rows, wrapping from 0 to 7
            // and from 7 to 0.
            cursor--;
            if(cursor < 0)
                cursor = 7;
            return;

        case 6:
        case 56: // '8'
            cursor++;
            if(cursor > 7)
            {
                cursor = 0;
                return;
            }
            break;

        case 8:
        case 53: // '5'
            // The test fails for any count below 1, so an item with count 0 opens no dialog and
            // the key does nothing.
            if(GameScreen.gameData.saveData.itemCounts[GameScreen.gameData.gameMode][cursor] - 1 < 0)
                return;
            GameScreen.gameData.showDialog(cursor);
            return;

        case 5:
        case 54: // '6'
            GameScreen.gameData.changeState(24, 0);
            initialized = false;
            return;
        }
    }

    public final void dialogKeyPressed()
    {
        // Both caps come from statTable rows chosen by the saved hp and mp levels; the energy cap
        // is the row's energyPerCharge.
        int maxHealth = CUnionInfo.statTable[GameScreen.gameData.saveData.hpLevel].maxHealth;
        int maxEnergy = CUnionInfo.statTable[GameScreen.gameData.saveData.mpLevel].energyPerCharge;
        switch(GameScreen.gameData.keyCode)
        {
        case -7: 
        case 50: // '2'
            GameScreen.gameData.altInput = false;
            return;

        case 49: // '1'
            // Percentages use integer division. With maxHealth 250, item 1 heals 30 * 250 / 100 =
            // 75 and item 4 heals 125.
            switch(cursor)
            {
            case 0:
                GameScreen.player.addHealth(maxHealth);
                break;

            case 1:
                GameScreen.player.addHealth(30 * maxHealth / 100);
                break;

            case 4:
                GameScreen.player.addHealth(50 * maxHealth / 100);
                break;

            case 5:
                GameScreen.player.addHealth(75 * maxHealth / 100);
                GameScreen.player.addCharge(75 * maxEnergy / 100);
                break;

            case 3:
                GameScreen.player.addCharge(50 * maxEnergy / 100);
                break;

            case 6:
                GameScreen.player.addCharge(maxEnergy);
                break;

            case 7:
                GameScreen.player.addCharge(30 * maxEnergy / 100);
                break;

            case 2:
                GameScreen.player.addHealth(50 * maxHealth / 100);
                GameScreen.player.addCharge(50 * maxEnergy / 100);
                break;
            }
            // After the effect, one of the selected item is spent and the dialog is closed.
            GameScreen.gameData.saveData.itemCounts[GameScreen.gameData.gameMode][cursor]--;
            GameScreen.gameData.altInput = false;
            return;

        default:
            return;
        }
    }

    /**
     * Eight entries, one per item cell, filled in the constructor.
     */
    public Coord cursorPositions[] = new Coord[8];
    public Coord countPositions[] = new Coord[8];

}
