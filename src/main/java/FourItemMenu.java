/**
 * Four-entry menu screen. keyPressed either moves a wrapping cursor or picks a target state and
 * starts a closing slide. paint draws the entries, shakes four decoration sprites apart while the
 * slide runs, and changes state once the entries have slid past the screen height. The opening
 * flag, selectedItem and the base initialized flag are the state the two methods share. paint
 * resets the slide animation on the first paint made while no slide is active.
 */
public final class FourItemMenu extends GameScreen implements GameDialogText {
    public int drawY;
    public int startY;
    public int itemSpacing;
    public int shake;
    public int slideOffset;
    public int selectedItem;
    public boolean opening = false;

    public FourItemMenu(Fighter fighter) {
        super(fighter);
        this.itemSpacing = 40;
        // Entries are 40 px apart and centred vertically, with one extra spacing because each
        // entry is drawn above its drawY. With screenHeight 320, startY is 40 + (320 - 160) / 2 =
        // 120.
        this.startY = this.itemSpacing + (gameData.screenHeight - this.itemSpacing * 4) / 2;
    }

    public final void resetState() {
        super.cursor = 0;
        this.shake = 0;
        this.slideOffset = 0;
    }

    public final void paint() {
        int offsetX = 0;
        int offsetY = 0;
        // initialized is cleared whenever a slide starts, so this reset runs on the first paint
        // after the slide has ended and opening is false again.
        if (!this.opening && !super.initialized) {
            super.initialized = true;
            this.resetState();
        }

        if (this.opening) {
            // Each slide frame pushes every entry 80 px further down (two spacings) and widens the
            // decoration shake by 1 px.
            ++this.shake;
            this.slideOffset += this.itemSpacing * 2;
        }

        gameData.beginFrame();
        this.drawY = this.startY;
        int textOffset = 26;

        for(int row = 0; row < 4; ++row) {
            // The entry under the cursor is shifted 16 px to the left.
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
            // menuText holds 26 px strips. Rows 0 to 2 read strips at y 26, 52 and 78, and row 3,
            // with the larger offset, reads y 156.
            if (row == 3) {
                textOffset = 78;
            }

            Draw.drawImageRegion(
                (gameData.screenWidth - gameData.menuText.getWidth()) / 2 - indent,
                this.drawY - 30 + this.slideOffset,
                gameData.menuText.getWidth(),
                26,
                gameData.menuText,
                0,
                row * 26 + textOffset,
                0
            );
            this.drawY += this.itemSpacing;
        }

        this.drawY = this.startY;
        // Decoration sprites are the inclusive spriteParts index range in partRanges[2],
        // positioned by menuOffsets counted from the range start.
        short first = CUnionInfo.partRanges[2].first;
        short last = CUnionInfo.partRanges[2].second;

        for(int index = first; index <= last; ++index) {
            // The first four parts move diagonally outward by shake, one toward each corner. A
            // fifth or later part has no case and keeps the offsets of the part before it.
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

        // The target state is entered on the first paint where the slide passes screenHeight. With
        // height 320 that is the fifth slide frame, at offset 400.
        if (this.opening && this.slideOffset > gameData.screenHeight) {
            this.opening = false;
            // Choice 4, the cursor 3 entry, also sets the save's unlocked flag before the change.
            if (this.selectedItem == 4) {
                gameData.saveData.unlocked = 1;
            }

            gameData.changeState(this.selectedItem, 0);
        }
    }

    public final void keyPressed() {
        switch(gameData.keyCode) {
            // Code -7 picks state 14 whatever the cursor, the same choice as cursor 0.
            case -7:
                this.selectedItem = 14;
                this.opening = true;
                super.initialized = false;
                break;
            case -6:
            case 8:
            case 53:
                // Maps the cursor to a target state. Only entry 3 writes the save, with argument
                // 1, before the slide starts.
                switch(super.cursor) {
                    case 0:
                        this.selectedItem = 14;
                        break;
                    case 1:
                        this.selectedItem = 6;
                        break;
                    case 2:
                        this.selectedItem = 5;
                        break;
                    case 3:
                        gameData.writeSave(1);
                        this.selectedItem = 4;
                }

                // Clearing initialized here makes paint reset shake and offset after this slide
                // finishes.
                this.opening = true;
                super.initialized = false;
                break;
            case 1:
            case 50:
                // The cursor wraps: moving up from 0 goes to 3, and moving down from 3 goes to 0.
                --super.cursor;
                if (super.cursor < 0) {
                    super.cursor = 3;
                    return;
                }
                break;
            case 6:
            case 56:
                ++super.cursor;
                if (super.cursor > 3) {
                    super.cursor = 0;
                    return;
                }
        }

    }
}
