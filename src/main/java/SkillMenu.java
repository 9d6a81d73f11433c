/*
 * Skill screen listing seven skills with level gauges and a blinking cursor. paint draws the
 * panel, two images and two sprite-part groups, the cursor with the remaining skill points beside
 * it, and one gauge per skill; keyPressed moves the cursor or switches to neighbouring screens,
 * and FIRE opens a confirm or refusal dialog. dialogKeyPressed then handles that dialog, spending
 * a point and learning the skill when confirmed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class SkillMenu extends GameScreen implements GameDialogText {


    /**
     * Cursor spots for the seven skills, 12 pixels apart, with x relative to the screen centre.
     */
    public Coord[] skillButtons = new Coord[7];

    /**
     * Gauge origins, one per skill, 6 pixels above and 37 pixels left of the matching cursor spot.
     */
    public Coord[] slotButtons = new Coord[7];

    public SkillMenu(Fighter display) {
        super(display);

        skillButtons[0] = new Coord(44, baseY - 83);
        skillButtons[1] = new Coord(44, baseY - 71);
        skillButtons[2] = new Coord(44, baseY - 59);
        skillButtons[3] = new Coord(44, baseY - 47);
        skillButtons[4] = new Coord(44, baseY - 35);
        skillButtons[5] = new Coord(44, baseY - 23);
        skillButtons[6] = new Coord(44, baseY - 11);

        slotButtons[0] = new Coord(7, baseY - 89);
        slotButtons[1] = new Coord(7, baseY - 77);
        slotButtons[2] = new Coord(7, baseY - 65);
        slotButtons[3] = new Coord(7, baseY - 53);
        slotButtons[4] = new Coord(7, baseY - 41);
        slotButtons[5] = new Coord(7, baseY - 29);
        slotButtons[6] = new Coord(7, baseY - 17);
    }


    /**
     * Called from paint on first entry, so each visit starts on the first skill.
     */
    public final void resetCursor() {


        cursor = 0;


        gameData.loadResource(68771, 999);


    }

    public final void paint() {


        int y;


        int x;


        int barLength;


        int level;


        if (!initialized) {


            initialized = true;


            resetCursor();


        }


        drawStatusPanel( false);


        Image image = null;
        try {
            image = Image.createImage("/title.png");
        } catch (IOException ex) {
        }
        // Both images are placed from sprite part 32's anchor, shifted 10 left and 3 down, with
        // the skill image 16 pixels below the title.
        x = gameData.centerX - CUnionInfo.spriteParts[32].offsetX - 10;
        y = baseY - CUnionInfo.spriteParts[32].offsetY + 3;
        if (image != null) {
            Draw.drawImageRegion(x, y, 23, 11, image, 0, 24, 7);
        }


        image = null;
        try {
            image = Image.createImage("/skill.png");
        } catch (IOException ex) {
        }
        if (image != null) {


            // 绘制操作图标
            Draw.drawImageRegion(x, y + 16, 47, 83, image, 0, 0, 7);
        }


        short first = CUnionInfo.partRanges[14].first;


        short last = CUnionInfo.partRanges[14].second;


        // Part ranges 14 and then 15 are drawn inclusively, each part anchored at (centerX, baseY)
        // by its own offsets.
        for (int i = first; i <= last; i++) {


            Draw.drawImageRegion(gameData.centerX - CUnionInfo.spriteParts[i].offsetX, baseY - CUnionInfo.spriteParts[i].offsetY, CUnionInfo.spriteParts[i].width, CUnionInfo.spriteParts[i].height,

                    gameData.menuImage, CUnionInfo.spriteParts[i].srcX, CUnionInfo.spriteParts[i].srcY, 7);
        }


        first = CUnionInfo.partRanges[15].first;


        last = CUnionInfo.partRanges[15].second;


        for (int i = first; i <= last; i++) {


            Draw.drawImageRegion(gameData.centerX - CUnionInfo.spriteParts[i].offsetX, baseY - CUnionInfo.spriteParts[i].offsetY, CUnionInfo.spriteParts[i].width, CUnionInfo.spriteParts[i].height,

                    gameData.menuImage, CUnionInfo.spriteParts[i].srcX, CUnionInfo.spriteParts[i].srcY, 7);

        }


        // 绘制光标
        Draw.drawImageRegion(skillButtons[cursor].x + gameData.centerX - CUnionInfo.spriteParts[161].offsetX + gameData.blinkOffset, skillButtons[cursor].y - CUnionInfo.spriteParts[161].offsetY,

                CUnionInfo.spriteParts[161].width, CUnionInfo.spriteParts[161].height, gameData.menuImage,  CUnionInfo.spriteParts[161].srcX, CUnionInfo.spriteParts[161].srcY, 7);


        // The remaining skill points are drawn 1 pixel left of and 4 pixels above the cursor,
        // moving with its blink.
        String s = new StringBuffer().append(gameData.saveData.skillPoints).toString();

        gameData.drawLabel( skillButtons[cursor].x + gameData.centerX - CUnionInfo.spriteParts[161].offsetX + gameData.blinkOffset - 1,  skillButtons[cursor].y - CUnionInfo.spriteParts[161].offsetY - 4,  s, 0);


        for (int i = 0; i < 7; i++) {


            level = gameData.getSkill(i);


            if (i == cursor && gameData.saveData.skillPoints > 0) {


                // While points remain the selected gauge adds blinkOffset levels, and each level
                // is 5 pixels wide: level 3 gives 15, or 20 with a blinkOffset of 1.
                barLength = (level + gameData.blinkOffset) * 5;


            } else {


                barLength = level * 5;


            }


            // Clamped to part 175's width, so the gauge image is cropped rather than overrun.
            if (barLength > CUnionInfo.spriteParts[175].width) {


                barLength = CUnionInfo.spriteParts[175].width;


            }


            Draw.drawImageRegion(slotButtons[i].x + gameData.centerX - CUnionInfo.spriteParts[175].offsetX, slotButtons[i].y - CUnionInfo.spriteParts[175].offsetY,

                    barLength, CUnionInfo.spriteParts[175].height, gameData.gaugeImage, CUnionInfo.spriteParts[175].srcX, CUnionInfo.spriteParts[175].srcY, 7);


        }


        drawFooter(true);

        gameData.endPaint();
    }

    public final void keyPressed() {


        switch (gameData.keyCode) {


            case 1:

            case 50:
                // Up and down wrap over the seven skills.
                if (--cursor < 0) {

                    cursor = 6;

                }

                return;
            case 6:

            case 56:
                if (++cursor > 6) {


                    cursor = 0;


                }

                return;
            case 2:

            case 52:
                // LEFT and RIGHT switch to states 25 and 23; initialized is cleared so this screen
                // resets when it returns.
                gameData.changeState(25, 0);
                initialized = false;

                return;
            case 5:

            case 54:
                gameData.changeState(23, 0);
                initialized = false;

                return;

            case 8:

            case 53:

                int skillLevel = gameData.getSkill(cursor);


                // A point can be spent only if one remains and the skill is below level 5. Dialog
                // 29 + cursor is offered when the player's level meets the skill's requirement, 36
                // + cursor otherwise; with no points or a full skill nothing happens.
                if (gameData.saveData.skillPoints > 0 && skillLevel + 1 < 6) {


                    if (gameData.saveData.level >= CUnionInfo.skillRequirements[cursor]) {


                        gameData.showDialog(29 + cursor);


                        return;
                    }


                    gameData.showDialog(36 + cursor);


                }

                return;
            case -7:

            case 48:

                gameData.changeState(14, 0);
                initialized = false;

                return;
            default:;
        }
    }

    /**
     * Re-checks the requirement to tell which dialog is open. On the confirm dialog, code 50 (the
     * 2 key) or -7 cancels and code 49 (the 1 key) spends one point and learns the skill; on the
     * other dialog -7 or 49 just closes it.
     */
    public final void dialogKeyPressed() {


        if (gameData.saveData.level >= CUnionInfo.skillRequirements[cursor]) {


            switch (gameData.keyCode) {


                case -7:

                case 50:

                    gameData.altInput = false;


                    return;
                case 49:

                    gameData.altInput = false;

                    gameData.saveData.skillPoints--;

                    gameData.learnSkill(cursor);




                    return;
                default:
                    return;
            }
        }


        switch (gameData.keyCode) {


            case -7:

            case 49:

                gameData.altInput = false;
                return;
            default:
                return;
        }
    }

}
