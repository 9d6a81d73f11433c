/**
 * Plays the title intro as a phase machine in state, driven by paint, which runs setup on its
 * first call and bumps animTick on every frame. Phase 0 slides images into a centred box. Phase 1
 * scrolls three rows of streaks behind the player figure while its own timer sends it to phases 3,
 * 4 and 5; each of these slides pieces in during the frames just before its end tick and then
 * returns to 1 or goes on to 2. Phase 2 draws a bar, sets the player to state 18 and hands over to
 * phase 6, which whites the screen and changes the game state. Key -7 can jump ahead to that
 * change and sets introSkipped, which ContinueScreen.setup reads.
 */
public final class TitleScene extends GameScreen implements GameDialogText {

    /**
     * slideY is the y passed to drawTitleFrame; phase 1 moves it toward centerY + 42 and clamps it
     * there.
     */
    public int slideY;
    /**
     * The three streak rows start 90 pixels apart and each scrolls up 12 pixels per frame,
     * wrapping independently.
     */
    public int rowOffsetA;
    public int rowOffsetB;
    public int rowOffsetC;
    /**
     * Each row draws ten 2x21 streaks, with these x values and these y offsets added to the row's
     * offset.
     */
    public int[] row1Xs = new int[]{60, 78, 90, 109, 104, 118, 124, 128, 130, 149};
    public int[] row1Ys = new int[]{10, 1, 27, 18, 52, 34, 35, 24, 0, 22};
    public int[] row2Xs = new int[]{58, 58, 71, 78, 84, 84, 104, 125, 144, 156};
    public int[] row2Ys = new int[]{14, 22, 19, 40, 20, 30, 41, 62, 55, 20};
    public int[] row3Xs = new int[]{19, 38, 59, 81, 81, 99, 99, 105, 105, 125};
    public int[] row3Ys = new int[]{0, 17, 13, 35, 45, 19, 27, 25, 32, 34};
    public int bannerX;
    public int bannerRightX;
    public int signX;
    public int mirroredSignX;
    public int lampX;
    public int cloudX;
    public int bottomY;
    public int doorX;
    public int rightMostX;
    /**
     * timer only counts frames spent in phase 1, and only setup resets it, so it keeps counting
     * across the returns from phases 3 and 4: it reaches 25, 45 and 65 on the 25th, 45th and 65th
     * phase-1 frames.
     */
    public int timer;

    public TitleScene(Fighter display) {
        super(display);
    }

    public final void setup() {
        gameData.loadResource(94878, 999);

        try {
            gameData.titleSheetA = gameData.loader.loadImage(28);
            gameData.titleSheetC = gameData.loader.loadImage(30);
            gameData.titleSheetE = gameData.loader.loadImage(32);
            gameData.titleSheetB = gameData.loader.loadImage(3);
            gameData.titleSheetD = gameData.loader.loadImage(4);
            gameData.titleDoor = gameData.loader.loadImage(33);
            gameData.titleLogo = gameData.loader.loadImage(51);
            gameData.titleButtons = gameData.loader.loadImage(47);
            gameData.titleBuildings = gameData.loader.loadImage(27);
            gameData.cloudImage = gameData.loader.loadImage(83);
            gameData.titleGround = gameData.loader.loadImage(48);
        } catch (Exception e) {
        }
        // The figure is reset before any phase runs, because drawRows updates and draws it in
        // phases 1 and 2.
        player.reset();
        slideY = 0;
        // For example, a screen height of 208 starts the rows at 94, 184 and 274.
        rowOffsetA = gameData.screenHeight / 2 - 10;
        rowOffsetB = rowOffsetA + 90;
        rowOffsetC = rowOffsetB + 90;
        animTick = 0;
        bannerX = gameData.centerX - 105;
        bannerRightX = gameData.screenWidth;
        rightMostX = gameData.centerX + 30;
        // Every piece starts off screen; its slide method moves it in over the few frames before
        // its end tick and then snaps it to a fixed rest position.
        signX = gameData.screenWidth + 66;
        mirroredSignX = -78;
        cloudX = -69;
        lampX = gameData.screenWidth + 63;
        bottomY = gameData.screenHeight + 61;
        doorX = gameData.screenWidth;
        state = 0;
        timer = 0;
        // introSkipped is cleared each time the intro restarts, so it is only true if key -7 is
        // pressed during this run.
        gameData.introSkipped = false;
        gameData.startTime = Draw.getTimeMillis();
        audioManager.play();
    }

    public final void paint() {
        if (!initialized) {
            initialized = true;
            setup();
        }
        // The effect fires once a second has passed, and startTime is then pushed 53 seconds
        // beyond now, so the next trigger needs now plus 54000 ms, about every 54 seconds.
        if (Draw.getTimeMillis() - gameData.startTime >= 1000) {
            gameData.startTime = Draw.getTimeMillis() + 53000;
            gameData.playEffect(0, 0, 2);
        }
        Draw.setCurrentColor(0, 0);
        Draw.clearScreen();
        switch (state) {
            case 0:
                // Nothing but the black clear is drawn on tick 0.
                if (animTick > 0) {
                    gameData.drawBox(gameData.centerX - 75,
                        gameData.centerY - 45, 150, 90, 213111);
                    // The strip's drawn width is taken from clampExtent, given the strip's x, its
                    // 70-pixel width and the box's right edge at centerX + 75; starting 30 pixels
                    // right of centre, the strip moves one pixel per frame until it reaches
                    // centerX.
                    int visibleWidth = gameData.clampExtent(rightMostX, 70,
                            gameData.centerX + 75);
                    Draw.drawImageRegion(rightMostX,
                        gameData.centerY - 45, visibleWidth, 47,
                        gameData.cloudImage, 0, 0, 7);
                    if (rightMostX > gameData.centerX) {
                        rightMostX--;
                    }
                    // skip is the hidden part of the 86-pixel slice, and it shifts both the
                    // destination x and the source x so only the visible right part is drawn. For
                    // example, a span of 60 gives a skip of 26, so the draw starts at bannerX + 35
                    // with source x 26.
                    int span = gameData.clampSpan(bannerX + 9, 86,
                        gameData.centerX - 75);
                    int skip = 86 - span;
                    Draw.drawImageRegion(bannerX + 9 + skip,
                        gameData.centerY - 24, span, 31,
                        gameData.titleBuildings, skip, 0, 7);
                    span = gameData.clampSpan(bannerX, 86,
                        gameData.centerX - 75);
                    skip = 86 - span;
                    Draw.drawImageRegion(bannerX + skip,
                        gameData.centerY + 7, span, 38,
                        gameData.titleBuildings, 0 + skip, 31, 7);
                    // bannerX grows on ticks 1 to 29, moving 29 pixels in all from centerX - 105
                    // to centerX - 76; the slices then hold still until tick 40 starts phase 1.
                    if (animTick < 30) {
                        bannerX++;
                        break;
                    } else if (animTick == 40) {
                        setPhase(1);
                    }
                }
                break;
            case 1:
                drawRows();
                timer++;
                if (slideY >= gameData.centerY + 42) {
                    slideY = gameData.centerY + 42;
                } else {
                    slideY += gameData.slideStep(gameData.centerY + 42, 75);
                }

                // Each threshold is hit on exactly one phase-1 frame, because timer only
                // increases.
                if (timer == 25) {
                    setPhase(3);
                } else if (timer == 45) {
                    setPhase(4);
                } else if (timer == 65) {
                    setPhase(5);
                }
                break;
            case  2:
                drawRows();
                // The black bar and the sliding ground strip show on ticks 3 to 9 only.
                if (animTick > 2 && animTick < 10) {
                    gameData.drawBox(0, gameData.centerY - 11, gameData.screenWidth, 22, 0);
                    drawCloud(6);
                }

                if (animTick == 10) {
                    player.setState(18);
                } else if (animTick == 15) {
                    setPhase(6);
                }
                break;
            case 3:
                // The sign slides in a quarter of the way down the screen and the mirrored sign a
                // quarter up from the bottom; neither phase 3 nor phase 4 draws the streak rows.
                slideSign(gameData.screenHeight / 4 - 26, 6);
                drawSign(gameData.screenHeight - gameData.screenHeight / 4 - 26, 6);
                if (animTick == 12) {
                    setPhase(1);
                }
                break;
            case 4:
                slideLamp(gameData.screenHeight / 4 - 26, 6);
                slideCloud(gameData.screenHeight - gameData.screenHeight / 4 - 26, 6);
                if (animTick == 12) {
                    setPhase(1);
                }
                break;
            case 5:
                slideBottom(6);
                slideDoor(gameData.centerY - 24, 9);
                if (animTick == 15) {
                    setPhase(2);
                }
                break;
            case 6:
                Draw.setCurrentColor(0, 0xFFFFFF);
                Draw.clearScreen();
                // From tick 2 on, the same exit as the key skip runs: audio stops, and clearing
                // initialized makes the next visit rerun setup. Phase 6 then falls into the empty
                // default.
                if (animTick >= 2) {
                    gameData.stopAudio();
                    initialized = false;
                    gameData.changeState(3, 0);
                }
            default:
                break;
        }
        animTick++;
    }


    /**
     * The 124x22 strip moves left by (centerX + 37) / 2 on each of the two frames before endTick,
     * then snaps to centerX - 37. For example, with centerX 88 it goes from 176 to 114 to 52 and
     * then snaps to 51.
     */
    public final void drawCloud(int endTick) {
        Draw.drawImageRegion(bannerRightX,
            gameData.centerY - 11, 124, 22, gameData.titleGround, 0, 0, 2);
        if (animTick >= endTick - 2 && animTick < endTick) {
            bannerRightX -= (gameData.centerX + 37) / 2;
        } else if (animTick >= endTick) {
            bannerRightX = gameData.centerX - 37;
        }
    }

    /**
     * Parts 200 to 204 move left by (3/4 width + 10) / 3 on each of the three frames before
     * endTick, then snap to width / 4 + 43. For example, a width of 176 gives a step of 47, so the
     * sign goes 242, 195, 148, 101 and snaps to 87.
     */
    public final void slideSign(int baseY, int endTick) {
        for (int part = 200; part <= 204; part++) {
            Draw.drawImageRegion(signX - CUnionInfo.spriteParts[part].offsetX,
                baseY + 53 - CUnionInfo.spriteParts[part].offsetY, CUnionInfo.spriteParts[part].width, CUnionInfo.spriteParts[part].height,
                gameData.titleSheetA, CUnionInfo.spriteParts[part].srcX, CUnionInfo.spriteParts[part].srcY, 7);
        }

        if (animTick >= endTick - 3 && animTick < endTick) {
            signX -= ((gameData.screenWidth * 3 / 4 + 10) / 3);
        } else if (animTick >= endTick) {
            signX = gameData.screenWidth / 4 + 33 + 10;
        }
    }

    /**
     * Coordinates are mirrored: the source x is counted back from the sheet's right edge (getWidth
     * - srcX - width) and each part is anchored by width - offsetX. The sign moves right by the
     * same step as slideSign and snaps to 3/4 width - 48; for example, a width of 176 gives -78,
     * -31, 16, 63 and then snaps to 84.
     */
    public final void drawSign(int baseY, int endTick) {
        for (int part = 208; part <= 209; part++) {
            Draw.drawImageRegion(mirroredSignX -
                    (CUnionInfo.spriteParts[part].width - CUnionInfo.spriteParts[part].offsetX),
                baseY + 11 + 53 - CUnionInfo.spriteParts[part].offsetY, CUnionInfo.spriteParts[part].width, CUnionInfo.spriteParts[part].height,
                gameData.titleSheetB,
                gameData.titleSheetB.getWidth() - CUnionInfo.spriteParts[part].srcX - CUnionInfo.spriteParts[part].width, CUnionInfo.spriteParts[part].srcY, 7);
        }
        Draw.drawImageRegion(mirroredSignX - 1,
            baseY + 11 + 53 - 63, 51, 48, gameData.titleSheetB, gameData.titleSheetB.getWidth() - 27 - 51, 8, 7);

        Draw.drawImageRegion(mirroredSignX + 22,
            baseY + 11 + 53 - 15, 27, 3, gameData.titleSheetB, gameData.titleSheetB.getWidth() - 0 - 27, 0, 7);

        if (animTick >= endTick - 3 && animTick < endTick) {
            mirroredSignX += ((gameData.screenWidth * 3 / 4 + 10) / 3);
        } else if (animTick >= endTick) {
            mirroredSignX = gameData.screenWidth * 3 / 4 - 38 - 10;
        }
    }

    /**
     * Part 211 and parts 213 to 215 are drawn, skipping 212, along with a 15x2 strip; the timing
     * and step match slideSign, and the rest x is width / 4 + 41.
     */
    public final void slideLamp(int baseY, int endTick) {
        int part = 0;
        Draw.drawImageRegion(lampX - CUnionInfo.spriteParts[211].offsetX,
            baseY + 53 - CUnionInfo.spriteParts[211].offsetY, CUnionInfo.spriteParts[211].width, CUnionInfo.spriteParts[211].height,
            gameData.titleSheetC, CUnionInfo.spriteParts[211].srcX, CUnionInfo.spriteParts[211].srcY, 7);
        for (part = 213; part <= 215; part++) {
            Draw.drawImageRegion(lampX - CUnionInfo.spriteParts[part].offsetX,
                baseY + 53 - CUnionInfo.spriteParts[part].offsetY, CUnionInfo.spriteParts[part].width, CUnionInfo.spriteParts[part].height,
                gameData.titleSheetC, CUnionInfo.spriteParts[part].srcX, CUnionInfo.spriteParts[part].srcY, 7);
        }
        Draw.drawImageRegion(lampX - 63,
            baseY + 53 - 52, 15, 2, gameData.titleSheetC, 0, 8, 7);
        if (animTick >= endTick - 3 && animTick < endTick) {
            lampX -= ((gameData.screenWidth * 3 / 4 + 10) / 3);
        } else if (animTick >= endTick) {
            lampX = gameData.screenWidth / 4 + 31 + 10;
        }
    }

    /**
     * Parts 216 to 223 use the same mirrored coordinates as drawSign; the pieces start at -69,
     * move right by the same step and snap to 3/4 width - 44.
     */
    public final void slideCloud(int baseY, int endTick) {
        for (int part = 216; part <= 223; part++) {
            Draw.drawImageRegion(cloudX -
                    (CUnionInfo.spriteParts[part].width - CUnionInfo.spriteParts[part].offsetX),
                baseY + 53 - CUnionInfo.spriteParts[part].offsetY, CUnionInfo.spriteParts[part].width, CUnionInfo.spriteParts[part].height,
                gameData.titleSheetD,
                gameData.titleSheetD.getWidth() - CUnionInfo.spriteParts[part].srcX - CUnionInfo.spriteParts[part].width, CUnionInfo.spriteParts[part].srcY, 7);
        }
        if (animTick >= endTick - 3 && animTick < endTick) {
            cloudX += ((gameData.screenWidth * 3 / 4 + 10) / 3);
        } else if (animTick >= endTick) {
            cloudX = gameData.screenWidth * 3 / 4 - 34 - 10;
        }
    }

    /**
     * Parts 225 to 227 rise by (centerY + 26) / 3 on each of the three frames before endTick,
     * starting 61 pixels below the screen, then snap to centerY + 26.
     */
    public final void slideBottom(int endTick) {
        for (int part = 225; part <= 227; part++) {
            Draw.drawImageRegion(gameData.centerX - CUnionInfo.spriteParts[part].offsetX,
                bottomY - CUnionInfo.spriteParts[part].offsetY, CUnionInfo.spriteParts[part].width, CUnionInfo.spriteParts[part].height,
                gameData.titleSheetE, CUnionInfo.spriteParts[part].srcX, CUnionInfo.spriteParts[part].srcY, 7);
        }
        Draw.drawImageRegion(gameData.centerX - 54,
            bottomY - 52, 43, 31, gameData.titleSheetE, 0, 9, 7);
        if (animTick >= endTick - 3 && animTick < endTick) {
            bottomY -= (gameData.centerY + 26) / 3;
        } else if (animTick >= endTick) {
            bottomY = gameData.centerY + 26;
        }
    }

    /**
     * The door is drawn as two pieces, 38 and 20 pixels wide, with the second one placed 37 pixels
     * right of the first so they overlap by one pixel; it moves left by centerX / 3 per frame and
     * snaps to centerX.
     */
    public final void slideDoor(int baseY, int endTick) {
        Draw.drawImageRegion(doorX, baseY, 38, 49,
            gameData.titleDoor, 1, 0, 7);
        Draw.drawImageRegion(doorX + 37, baseY, 20, 37,
            gameData.titleDoor, 39, 0, 7);
        if (animTick >= endTick - 3 && animTick < endTick) {
            doorX -= gameData.centerX / 3;
        } else if (animTick >= endTick) {
            doorX = gameData.centerX;
        }
    }

    /**
     * Only key code -7 is handled. The jump to state 3 needs animTick above 1 and setup to have
     * run, but introSkipped is set even when the key is pressed too early to jump.
     */
    public final void keyPressed() {
        switch (gameData.keyCode) {
            case -7:
                if (animTick > 1 && initialized) {
                    gameData.stopAudio();
                    initialized = false;
                    gameData.changeState(3, 0);
                }
                gameData.introSkipped = true;
                break;
            default:
                break;
        }
    }

    /**
     * Without a background image, the method returns at once and the figure is neither updated nor
     * drawn. Otherwise the two 88x16 tile columns are stacked (screenHeight >> 4) + 1 times, so a
     * leftover partial row is still covered.
     */
    public final void drawRows() {
        if (gameData.backgroundImage == null) {
            return;
        }
        for (int i = 0; i < (gameData.screenHeight >> 4) + 1; i++) {
            Draw.drawImageRegion(gameData.centerX - 88, i << 4, 88, 16, gameData.backgroundImage, 0, 0, 2);
            Draw.drawImageRegion(gameData.screenWidth >> 1, i << 4, 88, 16, gameData.backgroundImage, 0, 16, 2);
        }
        // The wrap is checked before the decrement, so a row at -94 jumps to 210 and is drawn at
        // 198.
        if (rowOffsetA < -90) {
            rowOffsetA = 210;
        }
        if (rowOffsetB < -90) {
            rowOffsetB = 210;
        }
        if (rowOffsetC < -90) {
            rowOffsetC = 210;
        }
        rowOffsetA -= 12;
        rowOffsetB -= 12;
        rowOffsetC -= 12;
        for (int i = 0; i < 10; i++) {
            Draw.drawImageRegion(row1Xs[i], rowOffsetA + row1Ys[i], 2, 21, gameData.backgroundImage, 88, 0, 7);
        }
        for (int i = 0; i < 10; i++) {
            Draw.drawImageRegion(row2Xs[i], rowOffsetB + row2Ys[i], 2, 21, gameData.backgroundImage, 88, 0, 7);
        }
        for (int i = 0; i < 10; i++) {
            Draw.drawImageRegion(row3Xs[i], rowOffsetC + row3Ys[i], 2, 21, gameData.backgroundImage, 88, 0, 7);
        }
        // The figure is updated and drawn after the streaks, so it always appears on top of them.
        player.updateTitleState();
        player.drawTitleFrame(slideY);
    }
}
