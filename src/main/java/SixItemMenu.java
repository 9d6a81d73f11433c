/*
 * Six-entry menu screen laid out like the four-entry one. keyPressed moves a wrapping cursor or
 * chooses a target state and starts the closing slide. paint draws the entries and the shaking
 * decoration sprites, then changes state once the slide passes the screen height. The first entry
 * instead opens a confirm dialog, and dialogKeyPressed starts the slide only when that dialog is
 * accepted. The constructor loads the two menu images into the gameData fields that paint draws
 * from.
 */
import javax.microedition.lcdui.Image;

public final class SixItemMenu extends GameScreen {
    public int drawY;
    public int startY;
    public int itemSpacing;
    public int shake;
    public int slideOffset;
    public int selectedItem;
    public boolean opening;

    public SixItemMenu(Fighter fighter) {
        super(fighter);
        // The screen starts with audio stopped and the cursor on entry 1, not 0.
        this.resetState();
        super.cursor = 1;

        try {
            // Both images are loaded into gameData. If loading throws, the exception is swallowed
            // and the fields keep whatever they held before.
            gameData.menuBackground = Image.createImage("/mtxtbg.png");
            gameData.menuText = Image.createImage("/mtxt.png");
        } catch (Exception e) {
        }

        this.opening = false;
        // layoutMode 0 packs entries 18 px apart; other modes use 40 px.
        switch(gameData.layoutMode) {
            case 0:
                this.itemSpacing = 18;
                break;
            default:
                this.itemSpacing = 40;
        }

        // startY centres six entries. With screenHeight 320 and spacing 40 it is 40 + (320 - 240)
        // / 2 = 80; with spacing 18 it is 18 + (320 - 108) / 2 = 124.
        this.startY = this.itemSpacing + (gameData.screenHeight - this.itemSpacing * 6) / 2;
    }

    public final void resetState() {
        this.shake = 0;
        this.slideOffset = 0;
        // Audio is stopped on every reset, both at construction and on the reset that paint makes
        // after each slide.
        audioManager.stop();
    }

    public final void paint() {
        int offsetX = 0;
        int offsetY = 0;
        // initialized is cleared whenever a slide starts, so this reset runs once the slide has
        // ended and the menu is painted again.
        if (!this.opening && !super.initialized) {
            super.initialized = true;
            this.resetState();
        }

        if (this.opening) {
            ++this.shake;
            // Each slide frame moves every entry down by two spacings and widens the shake by 1
            // px.
            this.slideOffset += this.itemSpacing + this.itemSpacing;
        }

        gameData.beginFrame();
        this.drawY = this.startY;

        for(int row = 0; row < 6; ++row) {
            int indent = row == super.cursor ? 16 : 0;
            Draw.drawImageRegion(
                (gameData.screenWidth - gameData.menuBackground.getWidth()) / 2 - indent,
                this.drawY - gameData.menuBackground.getHeight() + this.slideOffset,
                gameData.menuBackground.getWidth(),
                gameData.menuBackground.getHeight(),
                gameData.menuBackground,
                0,
                0,
                0
            );
            // Text rows are 26 px strips read from y = row * 26, so row 5 reads from y 130.
            Draw.drawImageRegion(
                (gameData.screenWidth - gameData.menuText.getWidth()) / 2 - indent, this.drawY - 30 + this.slideOffset, gameData.menuText.getWidth(), 26, gameData.menuText, 0, row * 26, 0
            );
            this.drawY += this.itemSpacing;
        }

        this.drawY = this.startY;
        short first = CUnionInfo.partRanges[2].first;
        short last = CUnionInfo.partRanges[2].second;

        for(int index = first; index <= last; ++index) {
            // The first four decoration parts spread toward the four corners by shake. Parts
            // beyond the fourth reuse the previous part's offsets.
            switch(index - first) {
                case 0:
                    offsetX = -this.shake;
                    offsetY = -this.shake;
                    break;
                case 1:
                    offsetX = -this.shake;
                    offsetY = this.shake;
                    break;
                case 2:
                    offsetX = this.shake;
                    offsetY = -this.shake;
                    break;
                case 3:
                    offsetX = this.shake;
                    offsetY = this.shake;
            }

            Draw.drawImageRegion(
                CUnionInfo.menuOffsets[index - first].x + offsetX,
                CUnionInfo.menuOffsets[index - first].y + offsetY,
                CUnionInfo.spriteParts[index].width,
                CUnionInfo.spriteParts[index].height,
                gameData.spriteSheet,
                CUnionInfo.spriteParts[index].srcX,
                CUnionInfo.spriteParts[index].srcY,
                7
            );
        }

        // The chosen state is entered on the first paint where slideOffset passes screenHeight,
        // and endPaint still runs afterward.
        if (this.opening && this.slideOffset > gameData.screenHeight) {
            this.opening = false;
            gameData.changeState(this.selectedItem, 0);
        }

        gameData.endPaint();
    }

    public final void keyPressed() {
        switch(gameData.keyCode) {
            case -6:
            case 8:
            case 53:
                // Entries 1 to 5 map to target states 17, 6, 5, 8 and 10 and start the slide at
                // once.
                switch(super.cursor) {
                    // Cursor 0 opens the new-game confirm dialog, so no slide starts.
                    case 0:
                        this.selectedItem = 29;
                        gameData.showDialog(27);
                        return;
                    case 1:
                        this.selectedItem = 17;
                        break;
                    case 2:
                        this.selectedItem = 6;
                        break;
                    case 3:
                        this.selectedItem = 5;
                        break;
                    case 4:
                        this.selectedItem = 8;
                        break;
                    case 5:
                        this.selectedItem = 10;
                }

                this.opening = true;
                super.initialized = false;
                return;
            case 1:
            case 50:
                // The cursor wraps across the six entries: up from 0 goes to 5, and down from 5
                // goes to 0.
                --super.cursor;
                if (super.cursor < 0) {
                    super.cursor = 5;
                    return;
                }
                break;
            case 6:
            case 56:
                ++super.cursor;
                if (super.cursor > 5) {
                    super.cursor = 0;
                    return;
                }
        }

    }

    public final void dialogKeyPressed() {
        switch(gameData.keyCode) {
            // Declining the dialog only clears altInput and leaves the menu as it was. Accepting
            // starts the slide toward selectedItem 29, which was set when the dialog was opened.
            case -7:
            case 50:
                gameData.altInput = false;
                break;
            case -6:
            case 8:
            case 49:
                this.opening = true;
                super.initialized = false;
                gameData.altInput = false;
        }

    }
}
