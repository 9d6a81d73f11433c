/*
 * Draws a four-row mode menu from a label strip image and a cursor sprite, and turns the accept
 * key into a state change for the chosen mode. Rows are 20 px apart, and the same row index serves
 * as cursor value, label column and gameMode. Accept works only on a row whose modeUnlocked entry
 * is 1. Up and down wrap around the four rows, and back returns to state 4.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Menu of four game modes. Each mode is enabled when its gameData.saveData.modeUnlocked entry is 1.
 */
public final class ModeMenu extends GameScreen implements GameDialogText {

    public Coord[] menuItems;
    
    public ModeMenu(Fighter display) {
        super(display);
        this.menuItems = new Coord[4];
        this.menuItems[0] = new Coord(25, baseY - 75);
        this.menuItems[1] = new Coord(34, baseY - 58);
        this.menuItems[2] = new Coord(37, baseY - 41);
        this.menuItems[3] = new Coord(29, baseY - 24);
    }

    public final void enter() {
        gameData.menuOpen = false;
        // The cursor opens on the mode last chosen.
        cursor = gameData.gameMode;
        loadPanelImages();
    }

    /**
     * Maps modeUnlocked[i] to a row type. State 0 gives 3. State 1 gives 1 for row 0 and 2 for rows
     * 1-3. Any other state, or state 1 with i outside 0..3, gives 0. paint draws the highlighted
     * label only for types 1 and 2.
     */
    public final int getItemType(int i) {
        switch (gameData.saveData.modeUnlocked[i]) {
            case 0:
                return 3;

            case 1:
                switch (i) {
                    case 0:
                        return 1;

                    case 3:
                        return 2;

                    case 1:
                    case 2:
                        return 2;
                }
                break;
        }
        return 0;
    }

    public final void paint() {
        // The first paint only runs enter and draws nothing, so resources are ready from the
        // second frame on.
        if (!initialized) {
            initialized = true;
            enter();
            return;
        }
        drawStatusPanel(true);
        Image image = null;
        // The strip is loaded again on every paint. If loading fails, the labels are skipped but
        // the cursor is still drawn.
        try {
            image = Image.createImage("/mode.png");
        } catch (IOException ex) {
        }
        int labelX = gameData.centerX - 40;
        int listY = gameData.centerY - 5;
        if (image != null) {
            int l;
            int itemType;
            // Each row first gets its dim label cell, 23 by 11 px at strip column l*23, plus a
            // shared cell at column 92. Rows of type 1 or 2 are then drawn over with bright cells;
            // for example, row 2 takes columns 161 and 207. Row 0 sits at centerY - 35.
            for (l = 0; l < 4; l++) {
                Draw.drawImageRegion(labelX, (listY - 30) + l * 20, 23, 11, image, l * 23, 0, 7);
                Draw.drawImageRegion(labelX + 24, (listY - 30) + l * 20, 23, 11, image, 92, 0, 7);
            }

            for (l = 0; l < 4; l++) {
                if (((itemType = getItemType(l)) != 0) && (itemType != 3)) {
                    Draw.drawImageRegion(labelX, (listY - 30) + l * 20, 23, 11, image, (l + 5) * 23, 0, 7);
                    Draw.drawImageRegion(labelX + 24, (listY - 30) + l * 20, 23, 11, image, 207, 0, 7);
                }
            }

        }
        // The cursor sprite sits to the right of the labels at the cursor row's y, and blinkOffset
        // shifts it sideways.
        Draw.drawImageRegion(gameData.centerX + 15 + gameData.blinkOffset, (listY - 30) + cursor * 20, CUnionInfo.spriteParts[161].width, CUnionInfo.spriteParts[161].height, gameData.menuImage, CUnionInfo.spriteParts[161].srcX, CUnionInfo.spriteParts[161].srcY, 7);
        drawFooter(false);
    }

    public final void keyPressed() {
        switch (gameData.keyCode) {
            default:
                break;

            case -6: // accept
            case 8:
            case 53:
                // Accept does nothing on a locked mode. For mode 1 it calls player.restoreFull,
                // resets stageIndex to 0 and enters state 22. For mode 3 it sets charge[3] to 5
                // before entering state 27. Every mode other than 1 enters state 27.
                if (gameData.saveData.modeUnlocked[cursor] == 1) {
                    initialized = false;
                    collectGarbage();
                    gameData.gameMode = cursor;
                    switch (gameData.gameMode) {
                        case 1:
                            player.restoreFull();
                            gameData.stageIndex = 0;
                            gameData.changeState(22, 19);
                            break;
                        case 3:
                            gameData.saveData.charge[3] = 5;
                            gameData.changeState(27, 0);
                            break;
                        default:
                            gameData.changeState(27, 0);
                            break;
                    }
                    // Runs after the state change: a player with 0 health is refilled to maxHealth
                    // for the saved hp level and to energyPerCharge for the saved mp level.
                    if (player.getHealth() == 0) {
                        player.setHealth(CUnionInfo.statTable[gameData.saveData.hpLevel].maxHealth);
                        player.setEnergy(CUnionInfo.statTable[gameData.saveData.mpLevel].energyPerCharge);
                    }
                }
                break;

            case -7: // back
            case 48:
                gameData.changeState(4, 0);
                initialized = false;
                collectGarbage();
                break;

            case 1: // up
            case 50:
                cursor--;
                // Up and down wrap between rows 0 and 3.
                if (cursor < 0) {
                    cursor = 3;
                }
                break;

            case 6: // down
            case 56:
                cursor++;
                if (cursor > 3) {
                    cursor = 0;
                }
                break;
        }
    }
}
