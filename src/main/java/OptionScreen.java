/*
 * Options screen with two rows: a sound row with two choices and a speed row with three. Left and
 * right keys move a highlight along the current row, held in soundIndex and volumeIndex, and FIRE
 * writes the highlighted choice into saveData.soundOn or saveData.speedSetting. paint draws the
 * panel, two sound indicators taken from option.png and a blinking cursor at one of the five spots
 * in items. Leaving with a back key returns to the previous state and writes the save.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class OptionScreen extends GameScreen implements GameDialogText {




    /**
     * Highlighted sound choice, 0 or 1; FIRE on 0 sets soundOn to 1, on 1 sets it to 0.
     */
    public int soundIndex;




    /**
     * Highlighted speed choice, 0 to 2; FIRE maps 0, 1 and 2 to speedSetting 50, 100 and 150.
     */
    public int volumeIndex;


    /**
     * Cursor spots with x relative to the screen centre: entries 0 and 1 on the sound row, 2 to 4
     * on the speed row 33 pixels lower.
     */
    public Coord[] items = new Coord[5];

    public OptionScreen(Fighter display) {
        super(display);

        items[0] = new Coord(-3, baseY - 70);
        items[1] = new Coord(18, baseY - 70);

        items[2] = new Coord(-25, baseY - 37);
        items[3] = new Coord(10, baseY - 37);
        items[4] = new Coord(43, baseY - 37);
    }

    /**
     * Called from paint on first entry, so every visit opens with the cursor on the sound row and
     * both highlights on their first choice.
     */
    public final void reset() {


        this.cursor = 0;

        soundIndex = 0;

        volumeIndex = 0;

        loadPanelImages();
    }

    public final void paint() {


        int offset_x;


        int offset_y;


        int item;


        if (!initialized) {


            initialized = true;


            reset();


        }

        item = 0;


        offset_x = 0;


        offset_y = 0;




        drawStatusPanel(true);




        Image image = null;


        try {

            // Read again on every paint; if loading fails the header and indicators are skipped
            // but the cursor is still drawn.
            image = Image.createImage("/option.png");

        } catch (IOException ex) {
        }


        offset_x = gameData.centerX;


        offset_y = gameData.centerY + 30;


        if (image != null) {



            Draw.drawImageRegion(offset_x - 11, offset_y - 45, 23, 11, image, 110, 0, 7);

            int left_x;


            int right_x;


            left_x = 0;


            right_x = 0;


// 显示开关状态


            if (gameData.saveData.soundOn != 0) {


                // Sound on takes the left icon from x 0 and the right from 66; off takes 55 and
                // 11; each icon is 11 pixels square in option.png.
                right_x = 11 * 6;


            } else {


                left_x = 11 * 5;


                right_x = 11;


            }

            Draw.drawImageRegion(offset_x - 16, offset_y - 20, 11, 11, image, left_x, 0, 7);

// 绘制开关状态


            Draw.drawImageRegion(offset_x + 5, offset_y - 20, 11, 11, image, right_x, 0, 7);




        }


        // Maps cursor and highlight to an items index: row 0 gives 0 or 1, row 1 gives 2, 3 or 4,
        // and any other cursor falls back to item 0.
        switch (this.cursor) {


            case 0:


                switch (this.soundIndex) {


                    default:


                        item = 1;
                        break;


                    case 0:


                        item = 0;
                        break;


                }


                break;


            case 1:


                switch (this.volumeIndex) {


                    default:


                        item = 4;
                        break;


                    case 0:


                        item = 2;
                        break;


                    case 1:


                        item = 3;
                        break;


                }


            default:
                break;


        }


        offset_x = 0;


        // The last speed spot is nudged 11 pixels left, speed-row spots 5 down and sound-row spots
        // 8 up. For item 4, x is centerX + 43 - 11 and y is baseY - 37 + 5 + 30 = baseY - 2,
        // before part 161's offsets and, for y, blinkOffset.
        if (item == 4) {


            offset_x = -11;


        }

        offset_y = 0;


        if (item >= 2) {


            offset_y = 5;


        } else {


            offset_y = -8;


        }


        int destX = this.items[item].x + gameData.centerX - CUnionInfo.spriteParts[161].offsetX + offset_x;

        int destY = this.items[item].y - CUnionInfo.spriteParts[161].offsetY + gameData.blinkOffset + offset_y + 30;
// 绘制光标
        Draw.drawImageRegion(destX, destY, CUnionInfo.spriteParts[161].width, CUnionInfo.spriteParts[161].height,

                gameData.menuImage, CUnionInfo.spriteParts[161].srcX, CUnionInfo.spriteParts[161].srcY, 7);


        drawFooter(false);
    }

    public final void keyPressed() {


        switch (gameData.keyCode) {


            case -7:

            case 48:

                // Returns to whichever state opened the options.
                gameData.changeState(gameData.previousState, 0);


                initialized = false;


                onLeave();

                // Overwritten by reset on the next entry, since initialized was cleared.
                this.cursor = 3;
                break;


            case 1:
            case 50:
            case 6:
            case 56:
                // UP and DOWN move between the sound row and the volume row.
                this.cursor = 1 - this.cursor;
                break;

            case 2:

            case 52:


                // LEFT moves the highlight backward: sound toggles and speed cycles 0, 2, 1, 0.
                // With a cursor other than 0 or 1 it only sets the cursor to 1.
                switch (this.cursor) {

                    default:
                        this.cursor = 1;
                        break;

                    case 0:


                        switch (this.soundIndex) {


                            default:


                                this.soundIndex = 0;

                                break;


                            case 0:


                                this.soundIndex = 1;

                                break;


                        }


                        break;


                    case 1:


                        switch (this.volumeIndex) {


                            case 0:


                                this.volumeIndex = 2;

                                break;


                            case 1:


                                this.volumeIndex = 0;

                                break;


                            default:


                                this.volumeIndex = 1;

                                break;


                        }


                }


                break;


            case 5:

            case 54:


                // RIGHT moves it forward: speed cycles 0, 1, 2, 0.
                switch (this.cursor) {

                    default:
                        this.cursor = 1;
                        break;

                    case 0:


                        switch (this.soundIndex) {




                            default:


                                this.soundIndex = 0;

                                break;


                            case 0:


                                this.soundIndex = 1;

                                break;


                        }


                        break;


                    case 1:


                        switch (this.volumeIndex) {


                            case 0:


                                this.volumeIndex = 1;

                                break;


                            case 1:


                                this.volumeIndex = 2;

                                break;


                            default:


                                this.volumeIndex = 0;

                                break;


                        }


                        break;


                }


                break;


            case 8:

            case 53:


                // FIRE commits the highlighted choice to saveData, which is written out when
                // onLeave runs.
                switch (this.cursor) {

                    default:
                        this.cursor = 1;
                        break;

                    case 0:


                        switch (this.soundIndex) {


                            default:


                                gameData.saveData.soundOn = 0;
                                break;


                            case 0:


                                gameData.saveData.soundOn = 1;


                                break;


                        }


                        break;


                    case 1:


                        switch (this.volumeIndex) {


                            default:


                                gameData.saveData.speedSetting = 150;


                                break;


                            case 1:


                                gameData.saveData.speedSetting = 100;


                                break;


                            case 0:


                                gameData.saveData.speedSetting = 50;


                                break;


                        }


                        break;


                }


            default:


                return;


        }
    }

    /** Leaving the options keeps the chosen settings in the save. */
    public final void onLeave() {
        gameData.writeSave(1);
    }
}
