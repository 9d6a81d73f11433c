/*
 * Runs the game one frame at a time. runFrame picks a menu or scene by gameState, and endFrame
 * then, in every state, ticks objects, clears the key and sets the speed. During play, fifteen
 * shared slots each hold an object's kind, pool index and depth: updateSlots advances them,
 * handlePlayerAttack resolves attacks through performAttack and applyAttack and contacts through
 * checkPlayerCollisions, sortSlots orders them by depth, drawScene paints them and checkProgress
 * moves the waves on. spawnEnemy and spawnObject fill the first empty slot from the first idle
 * pool member, and pendingSpawn is a one-entry request that the slot loops clear and then serve
 * per slot. A stage is loaded in state 22 on its own thread, which ends in startGame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends CUnionInfo, whose inherited fields, pools and save data are read and written through
 * super everywhere; the static slots array, the player and the data tables are reached through
 * CUnionInfo directly.
 */
public class SoulSword extends CUnionInfo {
    /**
     * Frame counter for drawIntro. Starting at -50 gives 51 frames of the first logo, for the
     * values -50 through 0, before the animated logo starts at 1; the sound prompt follows when it
     * reaches 65, and the prompt's handler sets it back to 0.
     */
    public int introTimer;
    /**
     * Sine values scaled by 1024, one entry per whole degree, filled by initSineTable; sine()
     * throws a NullPointerException until that has run.
     */
    public static short[] sineTable = null;
    /**
     * Table length and the number of degrees in a full turn; initSineTable derives halfCircle and
     * quarterCircle from it.
     */
    public static int fullCircle = 360;
    /**
     * Zero until initSineTable runs, then fullCircle >> 1, which is 180 for a 360-entry table.
     */
    public static int halfCircle = 0;
    /**
     * Zero until initSineTable runs, then halfCircle >> 1, which is 90 for a 360-entry table.
     */
    public static int quarterCircle = 0;
    /**
     * Set to true by initSineTable; drawSpinImage compares its horizontal argument with this to
     * choose between sweeping the image by rows or by columns.
     */
    public static boolean landscapeMode;
    /**
     * The state that pauseGame parked in 33, restored by resumeGame; it has meaning only while
     * gameState is 33.
     */
    public int savedState;
    /**
     * Starts true in the constructor, so loadGameData sets saveData.soundOn to 1; the sound prompt
     * then sets both this and soundOn from the player's key.
     */
    public boolean soundEnabled;

    /**
     * Sets up everything before the first frame: the sine table, the chunked image cache, then
     * data and resources through loadGameData. If loading fails the game goes to state 10, which
     * draws a screen-size image and exits on key -7. If it succeeds, prepare runs, the intro
     * (state 1) begins and Draw is pointed at the shared Graphics and screen size.
     */
    public SoulSword() {
        introTimer = -50;
        soundEnabled = true;
        System.out.println("SoulSword after super 111111");
        // The table must exist before the intro's first animated frame, because drawSpinImage
        // reads it through sine().
        initSineTable();
        // An exception from creating or filling the image cache is caught and dropped, so
        // construction always goes on to loadGameData.
        try {
            super.loader = new ChunkedImageLoader("/7610");
            super.loader.loadCache();
        } catch (Exception ex) {
        }
        if (!loadGameData()) {
            changeState(10, 0);
        } else {
            prepare();
            changeState(1, 0);
            // Draw gets the Graphics context only on this path; the state-10 screen draws through
            // GameBase.graphics directly.
            Draw.setContext(GameBase.graphics, screenWidth, screenHeight);
        }
    }

    /**
     * Returns sin(angle in degrees) * 1024 by table lookup. The angle must not be negative,
     * because Java's % keeps the sign of the dividend and a negative index throws. Any
     * non-negative value wraps, so 450 reads entry 90, the peak of the table. The wrap uses the
     * literal 360, so it matches the table only while fullCircle stays 360.
     */
    public static final short sine(int angle) {
        int index = angle % 360;
        return sineTable[index];
    }

    // Builds a fixed-point sine table (scaled by 1024) by iterating a discrete oscillator.
    public static final void initSineTable() {
        // landscapeMode is always true from here on, so a drawSpinImage call with horizontal =
        // true takes the row-by-row branch.
        landscapeMode = true;
        halfCircle = fullCircle >> 1;
        quarterCircle = halfCircle >> 1;
        sineTable = new short[fullCircle];
        // scale is the number of table steps per radian in integer form, fullCircle / (2 * pi):
        // 360 * 10000 / 2 / 31415 = 57.
        int scale = fullCircle * 10000 / 2 / 31415;
        // fixed plays the part of the cosine, scaled up by scale; starting it at 1024 * 57 = 58368
        // makes the resulting sine peak at about 1024.
        int fixed = 1024 * scale;
        int accum = 0;
        // Each step rotates by 1/scale radian in integer arithmetic. value = accum / scale is the
        // sine, fixed drops by that sine, and accum grows by fixed / scale. Trace: n=0 stores 0
        // and accum becomes 1024; n=1 stores 1024/57 = 17, fixed becomes 58351 and accum gains
        // 1023; n=2 stores 2047/57 = 35. These match sin 1 and sin 2 degrees times 1024 (about
        // 17.9 and 35.7), rounded down.
        for (int n = 0; n < fullCircle; n++) {
            int value = accum / scale;
            sineTable[n] = (short) value;
            fixed -= value;
            accum += fixed / scale;
        }
        // The entries for 180 and 270 degrees are forced to exactly 0 and -1024, replacing what
        // the iteration stored there.
        sineTable[180] = 0;
        sineTable[270] = -1024;
    }

    // Draws the image one row (or column) at a time, shifting each line along a sine wave.
    public static final void drawSpinImage(Graphics graphics, int step, int steps, boolean horizontal, Image image, int x, int y, int waves) {
        int width;
        int height;
        // When horizontal matches landscapeMode the image is swept row by row. Otherwise width and
        // height swap, so rows counts the image's columns and the same arithmetic works on the
        // transposed axis.
        if (horizontal == landscapeMode) {
            width = image.getWidth();
            height = image.getHeight();
        } else {
            width = image.getHeight();
            height = image.getWidth();
        }
        int halfWidth = width / 2;
        int rows = height;
        // As step runs from 0 to steps, visibleWidth grows and amplitude shrinks, so the image
        // opens from a thin, strongly waved strip to the full, straight picture. Example from
        // drawIntro with width 100, height 50, step 5 of 25 and waves 3: visibleWidth 20,
        // amplitude 100*20/100 = 20, starting angle 72, angleStep 21. At step == steps the
        // amplitude is 0 and the whole width shows.
        int visibleWidth = width * step / steps;
        int amplitude = width * (steps - step) / (steps * 4);
        int angle = 360 * step / steps;
        // angleStep spreads waves full periods over the rows, and integer division drops the
        // remainder: 50 rows with 3 waves advance 21 degrees per row and cover 1050 degrees
        // instead of 1080. Angles above 360 are fine because sine wraps them.
        int angleStep = 360 * waves / rows;
        // The clip set for the last row stays on the Graphics object after the loop, so drawIntro
        // restores a full-screen clip after calling this.
        for (int row = 0; row < rows; row++) {
            // * binds tighter than >>, so this is (amplitude * sine) >> 10, the shift in pixels.
            // For amplitude 20 at 72 degrees it is about 20 * 973 >> 10 = 19.
            int offset = amplitude * sine(angle) >> 10;
            if (horizontal == landscapeMode) {
                // The clip is one pixel high and visibleWidth wide, centred on the image's middle
                // and moved by offset. The whole image is drawn shifted by (offset, -offset),
                // which puts source row 'row' exactly inside the clip. Each row therefore shows as
                // its centred slice, moved along the diagonal by the wave.
                graphics.setClip(x + halfWidth - visibleWidth / 2 + offset, y + row - offset, visibleWidth, 1);
                graphics.drawImage(image, x + offset, y - offset, 0);
            } else {
                // Transposed case: the clip is one pixel wide per column and centred vertically,
                // and the image is shifted by (-offset, +offset) so that source column 'row' falls
                // inside it.
                graphics.setClip(x + row - offset, y + halfWidth - visibleWidth / 2 + offset, 1, visibleWidth);
                graphics.drawImage(image, x - offset, y + offset, 0);
            }
            angle += angleStep;
        }
    }

    public final void destroyApp(boolean unconditional) {
    }

    /**
     * Per-frame entry point; all of the frame's work is done in runFrame.
     */
    public final void update() {
        runFrame();
    }

    /**
     * Freezes the game in a state that the frame loop treats as paused. Synchronized with
     * resumeGame, so the two never interleave their writes to gameState and savedState.
     */
    public final synchronized void pauseGame() {
        // Loading runs on its own thread in state 22, so this state is left as it is and the sound
        // is not stopped.
        if (super.gameState == 22) {
            return;
        }
        // With the help text open, state 14 is neither turned into the overlay nor parked below;
        // only the sound is stopped.
        if (super.gameState == 14 && !super.showingHelp) {
            super.previousState = super.gameState;
            super.gameState = 32;
            super.returnState = 0;
            super.stateTimer = 0;
        }
        // The null checks let this run before saveData or the sound player exist; sound is stopped
        // only when the saved setting has it on.
        if (super.saveData != null && super.saveData.soundOn != 0 && super.soundPlayer != null) {
            super.soundPlayer.stop();
        }
        // Any other state except 22 (loading, returned above) is parked in 33, and resumeGame
        // restores it from savedState. States 14 and 32 are excluded because they stay in the
        // overlay, which the player leaves with key -7; 33 is already parked.
        if (super.gameState != 14 && super.gameState != 32 && super.gameState != 33) {
            savedState = super.gameState;
            super.gameState = 33;
            super.returnState = 0;
            super.stateTimer = 0;
        }
    }

    /**
     * Undoes only the parking done by pauseGame. The overlay 32 waits for key -7, and any other
     * state is left unchanged. returnState and stateTimer are zeroed, as on every manual state
     * switch in this class, so the restored state starts its timer again.
     */
    public final synchronized void resumeGame() {
        if (super.gameState == 33) {
            super.gameState = savedState;
            super.returnState = 0;
            super.stateTimer = 0;
        }
    }

    /**
     * keyCode keeps the key until endFrame zeroes it, so both the handlers reached from
     * onKeyAction and frame code that runs later can read it.
     */
    public final void onKeyPressed(int key) {
        super.keyCode = key;
        onKeyAction();
    }

    /**
     * keyCode is overwritten by released keys too. Releases are forwarded only once the player and
     * both scenes exist, because createScreens builds them and a release can arrive earlier.
     */
    public final void onKeyReleased(int key) {
        super.keyCode = key;
        if (player != null && super.infoScreen != null && super.storyScreen != null) {
            player.keyReleased();
            super.infoScreen.keyReleased();
            super.storyScreen.keyReleased();
        }
    }

    /**
     * One frame. The switch draws the current state and, in play states, also updates it; endFrame
     * then runs whatever the state. A state with no case draws nothing but still goes through
     * endFrame.
     */
    public final void runFrame() {
        switch (super.gameState) {
            case -2:
                drawSoundPrompt();
                break;
            case 1:
                drawIntro();
                break;
            case 2:
                super.titleScreen.paint();
                break;
            case 3:
                // The title scene is dropped on entering the main screen so it can be
                // garbage-collected; later frames find it already null.
                if (super.titleScreen != null) {
                    super.titleScreen = null;
                }
                super.mainScreen.paint();
                break;
            case 4:
                super.menuScreen.paint();
                break;
            case 17:
                super.modeScreen.paint();
                break;
            case 5:
                super.optionScreen.paint();
                break;
            case 6:
                super.helpScreen.paint();
                break;
            case 10:
                if (GameBase.graphics != null) {
                    try {
                        // Chooses an image by screen height, for example /320.png when
                        // screenHeight is 320. If it cannot be read, the frame stays blank.
                        GameBase.graphics.drawImage(Image.createImage(new StringBuffer("/").append(screenHeight).append(".png").toString()), 0, 0, Graphics.TOP | Graphics.LEFT);
                    } catch (IOException ex) {
                    }
                }
                break;
            case 11:
                super.infoScreen.paint();
                break;
            case 12:
                super.gameOverScreen.paint();
                break;
            case 13:
                // Stage entry: the scene is drawn under a transition that opens over several
                // frames. When the transition is done the state becomes 26, with 15 as the second
                // argument when there is an intro story and 14 otherwise. At level 0 the first
                // tutorial is also shown.
                drawScene();
                if (drawTransition(0)) {
                    if (super.hasIntroStory) {
                        changeState(26, 15);
                    } else {
                        changeState(26, 14);
                        if (super.saveData.level == 0) {
                            showTutorial(0);
                        }
                    }
                }
                break;
            // Live play, in an order that matters: objects update, the player's attacks and
            // contacts are resolved against the new positions, post-updates run, and the slots are
            // sorted by depth so drawScene paints back to front. Progress is checked only after
            // that, against this frame's kills.
            case 14:
                if (super.showingHelp) {
                    drawHelpText();
                } else {
                    updateSlots();
                    handlePlayerAttack();
                    postUpdateSlots();
                    sortSlots(0, 14);
                    drawScene();
                    // Mode 1 has no waves, so checkProgress is skipped and only its level-up test
                    // is repeated here; level-up is entered only below level 49.
                    if (super.gameMode != 1) {
                        checkProgress();
                    } else if (super.saveData.experience >= CUnionInfo.expTable[super.saveData.level] && super.saveData.level < 49) {
                        changeState(30, super.gameState);
                    }
                }
                break;
            case 15:
                drawScene();
                super.dialogScreen.paint();
                break;
            case 16:
                super.pauseMenu.paint();
                break;
            case 8:
                super.aboutScreen.paint();
                break;
            case 19:
                super.stageIntroScreen.paint(super.background);
                break;
            case 20:
                drawScene();
                // Stage cleared. After the closing transition, the current mode marks the stage
                // done (levelState 1) and remembers it as its last stage. The clear is recorded
                // and saved before resources are released and the state moves to returnState.
                if (drawTransition(1)) {
                    super.saveData.levelState[super.gameMode][CUnionInfo.modeStage[super.gameMode]] = 1;
                    super.saveData.lastMode = super.gameMode;
                    super.saveData.modeLastStage[super.gameMode] = CUnionInfo.modeStage[super.gameMode];
                    recordStageClear();
                    writeSave(1);
                    releaseResources();
                    cleanup();
                    changeState(super.returnState, 0);
                }
                break;
            case 21:
                // Wipes the progress and moves to returnState within the same frame.
                resetProgress();
                break;
            case 22:
                // The loading screen is drawn every frame while the work runs on another thread;
                // loadingStarted stops later frames from starting a second thread.
                drawLoading();
                if (!super.loadingStarted) {
                    super.loadingStarted = true;
                    // An anonymous thread that keeps its own reference to the game in a field. It
                    // runs the loading steps in order and changes state from its own thread when
                    // it is done.
                    new Thread() {
                        public final SoulSword soulSword;

                        {
                            soulSword = SoulSword.this;
                        }

                        public final void run() {
                            // Resources and sprites load only while their flags are false, and a
                            // successful load sets the flag, so a later pass through state 22
                            // skips them. The data file and the stage in startGame are loaded
                            // every time.
                            if (!soulSword.resourcesLoaded) {
                                soulSword.resourcesLoaded = soulSword.loadResources();
                            }
                            if (!soulSword.spritesLoaded) {
                                soulSword.spritesLoaded = soulSword.loadSprites();
                            }
                            soulSword.loadData("/res/soulsword.dat", 3);
                            // If startGame fails, the game goes to the state-10 screen; if it
                            // succeeds, play continues in returnState.
                            if (!soulSword.startGame()) {
                                soulSword.changeState(10, 0);
                            } else {
                                soulSword.changeState(soulSword.returnState, 0);
                            }
                        }
                    }.start();
                }
                break;
            case 23:
                super.upgradeScreen.paint();
                break;
            case 24:
                super.skillScreen.paint();
                break;
            case 25:
                super.itemScreen.paint();
                break;
            case 26:
                // Objects update and the scene is drawn, but there are no attacks, contacts, depth
                // sort or progress check, and endFrame ticks only some kinds in this state.
                updateSlots();
                drawScene();
                break;
            case 27:
                super.levelSelectScreen.paint();
                break;
            case 28:
                drawScene();
                // After the closing transition the stage is released and the player reset. Mode 1
                // prepares its result and shows the survival score (state 31); other modes go to
                // state 12.
                if (drawTransition(1)) {
                    releaseResources();
                    cleanup();
                    CUnionInfo.player.resetState();
                    switch (super.gameMode) {
                        case 1:
                            prepareResult(28);
                            changeState(31, 0);
                            break;
                        default:
                            changeState(12, 0);
                            break;
                    }
                }
                break;
            case 29:
                super.storyScreen.paint();
                break;
            case 30:
                updateLevelUp();
                break;
            case 31:
                drawScore();
                break;
            case 32:
                // Pause overlay: the scene is not updated, and only the overlay and a fixed white
                // label centred on the screen are drawn. Key -7 in onKeyAction swaps back to
                // previousState.
                drawPauseOverlay();
                GameBase.graphics.setColor(0xFFFFFF);
                GameBase.graphics.drawString("\u6682 \u505c", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
                break;
        }
        // Runs in every state, including the loading state whose work is on another thread.
        endFrame();
    }

    /**
     * Advances every occupied slot by one frame and acts on what each update returns. pendingSpawn
     * is checked after each slot, so a request left during that slot's update is served before the
     * next slot runs. Return values: 1 removes the object and refills the stage, 2 enters state
     * 28, and 5 to 7 spawn kinds 21, 36 and 44.
     */
    public final void updateSlots() {
        super.pendingSpawn.clear();
        // Every 64th frame (frameCount 0, 64, 128 and so on) reshuffle gives the enemies new
        // target tiles.
        if ((super.frameCount & 0x3F) == 0) {
            reshuffle();
        }
        for (int slot = 0; slot < 15; slot++) {
            int result = 0;
            // This first switch runs even while specialEffect is 4, so the player and kinds 26 and
            // 34 keep moving during that freeze; every kind in the second switch is held still.
            switch (CUnionInfo.slots[slot].type) {
                case 1:
                    result = player.update(slot);
                    // A pending special effect 1 to 3 is applied right after the player's update.
                    // applySpecialAttack sets specialEffect back to 0, so each effect acts once.
                    switch (super.specialEffect) {
                        case 1:
                        case 2:
                        case 3:
                            applySpecialAttack();
                            break;
                        default:
                            break;
                    }
                    break;
                // Kinds 26 and 34 are updated without reading a result, so result stays 0 for them
                // and no result case below applies.
                case 26:
                    super.type26Objects[CUnionInfo.slots[slot].index].update(slot);
                    break;
                case 34:
                    super.type30Objects[CUnionInfo.slots[slot].index].update(slot);
                    break;
            }
            if (super.specialEffect != 4) {
                switch (CUnionInfo.slots[slot].type) {
                    case 2:
                    case 3:
                        result = super.type2Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 4:
                    case 5:
                        result = super.type4Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 6:
                    case 7:
                        result = super.type6Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        result = super.type8Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        result = super.type12Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 16:
                    case 17:
                        result = super.type16Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                        result = super.type18Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 22:
                        // The single kind-22 enemy is given the current count of active kind-18
                        // enemies just before its own update.
                        super.type18Count = countActiveType18Enemies();
                        result = super.type22Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 23:
                        result = super.type23Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    // Kind 24 and the object kinds ignore what update returns, so result stays 0
                    // and none of the result cases below apply to them.
                    case 24:
                        super.type24Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 25:
                        result = super.type25Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 27:
                        super.type27Objects[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 28:
                        super.type28Objects[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 29:
                        super.type29Objects[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 30:
                        super.type30Objects[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 31:
                        super.type31Objects[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 32:
                        super.type32Objects[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 35:
                        super.type35Objects[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 36:
                        result = super.type36Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        super.type37Objects[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 41:
                        super.type41Objects[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 42:
                        super.type42Objects[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 43:
                        super.type43Objects[CUnionInfo.slots[slot].index].update(slot);
                        break;
                    case 44:
                        super.type44Enemies[CUnionInfo.slots[slot].index].update(slot);
                        break;
                }
            }
            // Serves the request left by this slot. Kinds 27 and 36 are passed over without
            // clearing, so they stay in pendingSpawn. Kind 29 alternates between three and two
            // objects through spawnToggle (3, 2, 3 over three requests), and kind 42 always makes
            // three.
            if (super.pendingSpawn.type != 0) {
                switch (super.pendingSpawn.type) {
                    case 27:
                    case 36:
                        break;
                    case 29:
                        switch (super.spawnToggle) {
                            case 0:
                                for (int n = 0; n < 3; n++) {
                                    spawnObject(29);
                                }
                                break;
                            default:
                                for (int n = 0; n < 2; n++) {
                                    spawnObject(29);
                                }
                                break;
                        }
                        super.spawnToggle = 1 - super.spawnToggle;
                        super.pendingSpawn.clear();
                        break;
                    case 42:
                        for (int n = 0; n < 3; n++) {
                            spawnObject(42);
                        }
                        super.pendingSpawn.clear();
                        break;
                    default:
                        spawnObject(super.pendingSpawn.type);
                        super.pendingSpawn.clear();
                        break;
                }
            }
            // Acts on the slot's report.
            switch (result) {
                case 1:
                    // If the removed object is the one whose health bar drawTargetHealth shows,
                    // resetting lastHitType removes the bar.
                    if (CUnionInfo.slots[slot].type == super.lastHitType && CUnionInfo.slots[slot].index == super.lastHitIndex) {
                        super.lastHitType = 0;
                    }
                    // In stages 6 and 15, removing a kind-21 enemy does not raise killCount, so
                    // those enemies never help clear a wave there.
                    switch (CUnionInfo.modeStage[super.gameMode]) {
                        case 6:
                        case 15:
                            if (CUnionInfo.slots[slot].type != 21) {
                                super.killCount++;
                            }
                            break;
                        default:
                            super.killCount++;
                            break;
                    }
                    // No experience is given while the player is in state 0, 42 or 43, the same
                    // three states in which onKeyAction refuses the upgrade screen.
                    switch (player.state) {
                        case 0:
                        case 42:
                        case 43:
                            break;
                        default:
                            addExperience(CUnionInfo.slots[slot].type);
                            break;
                    }
                    // The slot is freed before the refills below, so spawnEnemy may reuse this
                    // very slot.
                    CUnionInfo.slots[slot].clear();
                    switch (super.gameMode) {
                        case 1:
                            // In mode 1, every removal counts toward survivalCount, and the best
                            // value is stored in saveData.bestSurvivalCount.
                            if (++super.survivalCount > super.saveData.bestSurvivalCount) {
                                super.saveData.bestSurvivalCount = super.survivalCount;
                            }
                            int next;
                            // alternateEnemyKind returns 2 or 4, which spawnEnemy takes as an enemy kind.
                            // Mode 1 therefore keeps refilling with kind 2 or kind 4 enemies.
                            if ((next = alternateEnemyKind()) != 0 && spawnEnemy(next)) {
                                super.spawnedCount++;
                            }
                            break;
                        default:
                            // A random pickup event is tried unless this kill has just brought
                            // killCount exactly to the wave target.
                            if (super.killCount != super.waveTarget) {
                                spawnRandomEvent();
                            }
                            // Another wave-table enemy is spawned only while fewer than waveTarget
                            // have been spawned. With a target of 10 and 10 already spawned, a
                            // kill just counts toward clearing the wave.
                            if (super.spawnedCount < super.waveTarget && spawnEnemy(0)) {
                                super.spawnedCount++;
                            }
                            break;
                    }
                    break;
                case 2:
                    // A return of 2 leaves play through state 28, whose transition ends the stage.
                    changeState(28, 0);
                    break;
                case 5:
                    spawnEnemy(21);
                    break;
                case 6:
                    spawnEnemy(36);
                    break;
                case 7:
                    spawnEnemy(44);
                    break;
            }
        }
        // Screen effects 2 and 3 set specialEffect to 4, which holds every kind in the second
        // switch still from the next call on; the first switch and drawing still run.
        switch (super.screenEffect) {
            case 2:
            case 3:
                super.specialEffect = 4;
                break;
        }
    }

    /**
     * Resolves one attack described by info against every slot and returns whether it landed on at
     * least one target. performAttack calls it for the player and checkObjectAttacks for kind-28
     * objects. When a target returns 2 it calls back into performAttack, so each follow-up hit
     * builds a fresh AttackInfo from the player's current frame.
     */
    public final boolean applyAttack(AttackInfo info) {
        int slotIndex = 0;
        boolean played = false;
        // result starts at 1, which triggers no hit handling after the switch. It is set back to 1
        // after each landed hit, so a later slot with no matching case cannot repeat that
        // handling.
        int result = 1;
        // Mode 2 reduces the damage stored in info itself: listed actions keep one fifth and
        // others one half, so 50 becomes 10 or 25. The caller's AttackInfo keeps the reduced
        // value.
        if (super.gameMode == 2) {
            switch (info.actionId) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 11:
                case 12:
                case 13:
                case 16:
                    info.damage /= 5;
                    break;
                default:
                    info.damage /= 2;
                    break;
            }
        }
        super.pendingSpawn.clear();
        for (int slot = 0; slot < 15; slot++) {
            // slotType is kept for lastHitType, and slotIndex holds the pool index of the slot
            // being handled.
            int slotType = CUnionInfo.slots[slot].type;
            switch (CUnionInfo.slots[slot].type) {
                case 2:
                case 3:
                    slotIndex = CUnionInfo.slots[slot].index;
                    if (super.type2Enemies[slotIndex].canBeHit(info)) {
                        // takeHit's code decides what follows. A return of 0 or 2 counts as a
                        // landed hit below. A 0 caused by an attack with sourceType 28 returns at
                        // once, so that attack stops at its first target before any hit handling.
                        // A return of 2 also raises hitCount and runs performAttack.
                        switch (result = super.type2Enemies[slotIndex].takeHit(info)) {
                            case 0:
                                if (info.sourceType == 28) {
                                    return true;
                                }
                                break;
                            case 2:
                                super.hitCount++;
                                performAttack();
                                break;
                        }
                    }
                    break;
                case 4:
                case 5:
                    slotIndex = CUnionInfo.slots[slot].index;
                    if (super.type4Enemies[slotIndex].canBeHit(info)) {
                        switch (result = super.type4Enemies[slotIndex].takeHit(info)) {
                            case 0:
                                if (info.sourceType == 28) {
                                    return true;
                                }
                                break;
                            case 2:
                                super.hitCount++;
                                performAttack();
                                break;
                        }
                    }
                    break;
                case 6:
                case 7:
                    slotIndex = CUnionInfo.slots[slot].index;
                    if (super.type6Enemies[slotIndex].canBeHit(info)) {
                        switch (result = super.type6Enemies[slotIndex].takeHit(info)) {
                            case 0:
                                if (info.sourceType == 28) {
                                    return true;
                                }
                                break;
                            case 2:
                                super.hitCount++;
                                performAttack();
                                break;
                        }
                    }
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    slotIndex = CUnionInfo.slots[slot].index;
                    if (super.type8Enemies[slotIndex].canBeHit(info)) {
                        switch (result = super.type8Enemies[slotIndex].takeHit(info)) {
                            case 0:
                                if (info.sourceType == 28) {
                                    return true;
                                }
                                break;
                            case 2:
                                super.hitCount++;
                                performAttack();
                                break;
                        }
                    }
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    slotIndex = CUnionInfo.slots[slot].index;
                    if (super.type12Enemies[slotIndex].canBeHit(info)) {
                        switch (result = super.type12Enemies[slotIndex].takeHit(info)) {
                            case 0:
                                if (info.sourceType == 28) {
                                    return true;
                                }
                                break;
                            case 2:
                                super.hitCount++;
                                performAttack();
                                break;
                        }
                    }
                    break;
                case 16:
                case 17:
                    slotIndex = CUnionInfo.slots[slot].index;
                    if (super.type16Enemies[slotIndex].canBeHit(info)) {
                        switch (result = super.type16Enemies[slotIndex].takeHit(info)) {
                            case 0:
                                if (info.sourceType == 28) {
                                    return true;
                                }
                                break;
                            case 2:
                                super.hitCount++;
                                performAttack();
                                break;
                        }
                    }
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                    slotIndex = CUnionInfo.slots[slot].index;
                    if (super.type18Enemies[slotIndex].canBeHit(info)) {
                        switch (result = super.type18Enemies[slotIndex].takeHit(info)) {
                            case 0:
                                if (info.sourceType == 28) {
                                    return true;
                                }
                                break;
                            case 2:
                                super.hitCount++;
                                performAttack();
                                break;
                        }
                    }
                    break;
                case 22:
                    slotIndex = CUnionInfo.slots[slot].index;
                    if (super.type22Enemies[slotIndex].canBeHit(info)) {
                        switch (result = super.type22Enemies[slotIndex].takeHit(info)) {
                            case 0:
                                if (info.sourceType == 28) {
                                    return true;
                                }
                                break;
                            case 2:
                                super.hitCount++;
                                performAttack();
                                break;
                            // For kinds 22 and 23, a return of 3 interrupts every other kind; 3 is
                            // neither 0 nor 2, so no hit handling follows.
                            case 3:
                                interruptAllExcept(22);
                                break;
                        }
                    }
                    break;
                case 23:
                    slotIndex = CUnionInfo.slots[slot].index;
                    if (super.type23Enemies[slotIndex].canBeHit(info)) {
                        switch (result = super.type23Enemies[slotIndex].takeHit(info)) {
                            case 0:
                                if (info.sourceType == 28) {
                                    return true;
                                }
                                break;
                            case 2:
                                super.hitCount++;
                                performAttack();
                                break;
                            case 3:
                                interruptAllExcept(23);
                                break;
                        }
                    }
                    break;
                // Kind 24 has a case only for code 2. A 0 from it still counts as a hit below but
                // never ends the loop early.
                case 24:
                    slotIndex = CUnionInfo.slots[slot].index;
                    if (super.type24Enemies[slotIndex].canBeHit(info)) {
                        switch (result = super.type24Enemies[slotIndex].takeHit(info)) {
                            case 2:
                                super.hitCount++;
                                performAttack();
                                break;
                        }
                    }
                    break;
                case 25:
                    slotIndex = CUnionInfo.slots[slot].index;
                    if (super.type25Enemies[slotIndex].canBeHit(info)) {
                        switch (result = super.type25Enemies[slotIndex].takeHit(info)) {
                            case 0:
                                if (info.sourceType == 28) {
                                    return true;
                                }
                                break;
                            case 2:
                                super.hitCount++;
                                performAttack();
                                break;
                        }
                    }
                    break;
                // A result of 2 on a kind-32 object also damages the single kind-22 enemy, by the
                // levelTable[8] value for the current bossLevel. If that applyDamage returns
                // false, the enemy is set to state 118 and every other kind is interrupted.
                case 32:
                    slotIndex = CUnionInfo.slots[slot].index;
                    if (super.type32Objects[slotIndex].canBeHit(info)) {
                        switch (result = super.type32Objects[slotIndex].takeHit(info)) {
                            case 2:
                                if (!super.type22Enemies[0].applyDamage(CUnionInfo.levelTable[8][super.saveData.bossLevel], 0)) {
                                    super.type22Enemies[0].setState(118);
                                    interruptAllExcept(22);
                                }
                                super.hitCount++;
                                performAttack();
                                break;
                        }
                    }
                    break;
            }
            // Handling for a landed hit. The target is remembered for the health bar. The player
            // gains 2 charge for actions 3 to 6 and 11 to 13, or 20 charge and 10 health for
            // actions 14 and 15. A spawn requested during takeHit is then served.
            if (result == 0 || result == 2) {
                super.lastHitType = slotType;
                super.lastHitIndex = slotIndex;
                switch (info.actionId) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 11:
                    case 12:
                    case 13:
                        player.addCharge(2);
                        break;
                    case 14:
                    case 15:
                        player.addCharge(20);
                        player.addHealth(10);
                        break;
                }
                result = 1;
                played = true;
                spawnObject(super.pendingSpawn.type);
                super.pendingSpawn.clear();
            }
        }
        return played;
    }

    /**
     * Forces every slot of another kind out of what it is doing. Enemy kinds 2 to 21 and 25 stay
     * in their slots with a state specific to the kind, and kind 22 gets state 118. Kind 24, the
     * object kinds and kinds 36 and 44 are reset to state 0 and their slots freed. The player (1),
     * kind 23 and kinds 37 to 40 have no case and are left alone.
     */
    public final void interruptAllExcept(int keepType) {
        for (int slot = 0; slot < 15; slot++) {
            if (CUnionInfo.slots[slot].type != keepType) {
                switch (CUnionInfo.slots[slot].type) {
                    case 2:
                    case 3:
                        super.type2Enemies[CUnionInfo.slots[slot].index].setState(14, false);
                        break;
                    case 4:
                    case 5:
                        super.type4Enemies[CUnionInfo.slots[slot].index].setState(29, false);
                        break;
                    case 6:
                    case 7:
                        super.type6Enemies[CUnionInfo.slots[slot].index].setState(43, false);
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        super.type8Enemies[CUnionInfo.slots[slot].index].setState(60, false);
                        break;
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        super.type12Enemies[CUnionInfo.slots[slot].index].setState(77, false);
                        break;
                    case 16:
                    case 17:
                        super.type16Enemies[CUnionInfo.slots[slot].index].setState(92, false);
                        break;
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                        super.type18Enemies[CUnionInfo.slots[slot].index].setState(110, false);
                        break;
                    case 22:
                        super.type22Enemies[CUnionInfo.slots[slot].index].setState(118);
                        break;
                    case 24:
                        super.type24Enemies[CUnionInfo.slots[slot].index].setState(0, false);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 25:
                        super.type25Enemies[CUnionInfo.slots[slot].index].setState(141, false);
                        break;
                    case 26:
                        super.type26Objects[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 27:
                        super.type27Objects[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 28:
                        super.type28Objects[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 29:
                        super.type29Objects[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 30:
                    case 34:
                        super.type30Objects[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 31:
                        super.type31Objects[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 32:
                        super.type32Objects[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 35:
                        super.type35Objects[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 36:
                        super.type36Enemies[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 41:
                        super.type41Objects[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 42:
                        super.type42Objects[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 43:
                        super.type43Objects[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                    case 44:
                        super.type44Enemies[CUnionInfo.slots[slot].index].setState(0);
                        CUnionInfo.slots[slot].clear();
                        break;
                }
            }
        }
    }

    /**
     * Builds the player's attack for the current frame of the current move and runs it through
     * applyAttack. The frame code from moveTable[state].frames[frame] gives the left and right
     * reach through getOffset.
     */
    public final void performAttack() {
        int state = player.state;
        int subtype = player.frame;
        char frameCode = CUnionInfo.moveTable[state].frames[subtype].frameCode;
        AttackInfo info;
        (info = new AttackInfo()).reset();
        info.damage = player.getDamage(false);
        info.actionId = state;
        info.left = player.getOffset(frameCode, 0);
        info.right = player.getOffset(frameCode, 1);
        info.y = player.y;
        // The first frame of moves 3, 4 and 5 is marked kind 1 and clears chargeFlag. Its outer
        // reach comes from frame code 28 when altAttackPoint is set and from 26 otherwise.
        if (subtype == 0 && (state == 3 || state == 4 || state == 5)) {
            info.kind = 1;
            super.chargeFlag = false;
            if (super.altAttackPoint) {
                info.outerLeft = player.getOffset(28, 0);
                info.outerRight = player.getOffset(28,  1);
            } else {
                info.outerLeft = player.getOffset(26, 0);
                info.outerRight = player.getOffset(26, 1);
            }
        }
        // When the attack lands, the combo starts and effect (2, 3) plays for the listed moves.
        // Moves 4 and 5 play it only on frame 1, so their frame-0 attack built above is silent.
        if (applyAttack(info)) {
            player.startCombo();
            switch (player.state) {
                case 3:
                case 6:
                case 11:
                case 12:
                case 13:
                case 26:
                case 27:
                case 28:
                case 29:
                    playEffect(2, 3);
                    break;
                case 4:
                case 5:
                    if (subtype == 1) {
                        playEffect(2, 3);
                    }
                    break;
            }
        }
        // altAttackPoint lasts for a single attack; it is cleared whether or not the attack
        // landed.
        super.altAttackPoint = false;
    }

    /**
     * Tests every slot against a hit box at the player's position and lets the player react to
     * each contact through collide. hit holds the result of the latest collide call, and a pending
     * spawn is served at the end only if that value is true.
     */
    public final void checkPlayerCollisions() {
        HitBox hitBox = new HitBox();
        boolean hit = false;
        super.pendingSpawn.clear();
        hitBox.reset();
        hitBox.x = player.x;
        hitBox.y = player.y;
        int index = 0;
        // An endless loop whose only exit is at index 15; in effect it scans slots 0 to 14.
        while (true) {
            if (index >= 15) {
                if (hit) {
                    spawnObject(super.pendingSpawn.type);
                    super.pendingSpawn.clear();
                }
                return;
            }
            int slotIndex = CUnionInfo.slots[index].index;
            switch (CUnionInfo.slots[index].type) {
                case 2:
                case 3:
                    if (super.type2Enemies[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 4:
                case 5:
                    if (super.type4Enemies[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 6:
                case 7:
                    if (super.type6Enemies[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    if (super.type8Enemies[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    if (super.type12Enemies[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 16:
                case 17:
                    if (super.type16Enemies[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                    if (super.type18Enemies[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 22:
                    if (super.type22Enemies[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 23:
                    if (super.type23Enemies[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 24:
                    if (super.type24Enemies[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 25:
                    if (super.type25Enemies[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                // The result of kind 27's hits call is ignored, so the player never collides with
                // that kind here.
                case 27:
                    super.type27Objects[slotIndex].hits(hitBox);
                    break;
                case 29:
                    if (super.type29Objects[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 30:
                    if (super.type30Objects[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 32:
                    if (super.type32Objects[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 35:
                    if (super.type35Objects[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 36:
                    if (super.type36Enemies[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 42:
                    if (super.type42Objects[slotIndex].hits(hitBox)) {
                        hit = player.collide(hitBox);
                    }
                    break;
                case 43:
                    // Kinds 43 and 44 are used up on contact. When collide succeeds the object
                    // goes to state 0 and its slot is freed, so the slot is free for spawns later
                    // in the same frame.
                    if (super.type43Objects[slotIndex].hits(hitBox) && (hit = player.collide(hitBox))) {
                        super.type43Objects[slotIndex].setState(0);
                        CUnionInfo.slots[index].clear();
                    }
                    break;
                case 44:
                    if (super.type44Enemies[slotIndex].hits(hitBox) && (hit = player.collide(hitBox))) {
                        super.type44Enemies[slotIndex].setState(0);
                        CUnionInfo.slots[index].clear();
                    }
                    break;
            }
            index++;
        }
    }

    /**
     * Lets each kind-28 object launch its own attack through applyAttack. A single AttackInfo is
     * reset once and reused for every slot, with no reset between slots. The HitBox is reset but
     * not read.
     */
    public final void checkObjectAttacks() {
        AttackInfo info = new AttackInfo();
        HitBox hitBox = new HitBox();
        info.reset();
        hitBox.reset();
        super.pendingSpawn.clear();
        for (int slot = 0; slot < 15; slot++) {
            switch (CUnionInfo.slots[slot].type) {
                case 28:
                    int slotIndex = CUnionInfo.slots[slot].index;
                    // A kind-28 object fires its own attack through applyAttack and is removed
                    // once that attack lands.
                    if (super.type28Objects[slotIndex].prepareAttack(info) && applyAttack(info)) {
                        super.type28Objects[slotIndex].setState(0);
                        CUnionInfo.slots[slot].clear();
                    }
                    break;
            }
            // A spawn requested during this slot's attack is served before the next slot.
            if (super.pendingSpawn.type != 0) {
                spawnObject(super.pendingSpawn.type);
                super.pendingSpawn.clear();
            }
        }
    }

    /**
     * The player's side of combat for the frame: the attack on hit frames, contact checks while
     * the player is not busy, and the kind-28 object attacks. Nothing at all happens during the
     * specialEffect 4 freeze or while the player is in state 0.
     */
    public final void handlePlayerAttack() {
        int subtype = player.frame;
        int state = player.state;
        if (super.specialEffect != 4) {
            switch (state) {
                case 0:
                    return;
                default:
                    // hitFrameMask holds one bit per frame of the move: with mask 6 (binary 110),
                    // frames 1 and 2 attack and frame 0 does not. Moves 4 and 5 always attack on
                    // frame 0, whatever the mask says.
                    if ((1 << subtype & CUnionInfo.moveTable[state].hitFrameMask) != 0 || (state == 4 && subtype == 0) || (state == 5 && subtype == 0)) {
                        performAttack();
                    }
                    if (!player.isBusy()) {
                        checkPlayerCollisions();
                    }
                    checkObjectAttacks();
                    break;
            }
        }
    }

    /**
     * A second pass after combat; only the player and kind 40 have a post-update.
     */
    public final void postUpdateSlots() {
        for (int slot = 0; slot < 15; slot++) {
            switch (CUnionInfo.slots[slot].type) {
                case 1:
                    player.postUpdate();
                    break;
                case 40:
                    super.type37Objects[CUnionInfo.slots[slot].index].postUpdate();
                    break;
            }
        }
    }

    // Insertion sort of the slots by depth so they are drawn back to front.
    public final void sortSlots(int unusedA, int unusedB) {
        // The loop uses a Triple only as a temporary holder for the three fields being
        // moved.
        Triple triple = new Triple();
        // Sorts into ascending depth, keeping ties in order. The inner loop stops at an equal
        // depth because the comparison is strict, so objects of equal depth keep their order.
        // Greater depth ends up later in the array and is therefore drawn on top by drawScene.
        for (int i = 1; i < 15; i++) {
            triple.depth = CUnionInfo.slots[i].depth;
            triple.type = CUnionInfo.slots[i].type;
            triple.index = CUnionInfo.slots[i].index;
            int j;
            // The held entry is carried down by swapping neighbours. Example with depths 5, 9, 3
            // at i = 2: the swaps give 5, 3, 9 and then 3, 5, 9, with the loop stopping at j = -1.
            for (j = i - 1; j >= 0 && triple.depth < CUnionInfo.slots[j].depth; j--) {
                int tmpDepth = CUnionInfo.slots[j + 1].depth;
                CUnionInfo.slots[j + 1].depth = CUnionInfo.slots[j].depth;
                CUnionInfo.slots[j].depth = tmpDepth;
                int tmpType = CUnionInfo.slots[j + 1].type;
                CUnionInfo.slots[j + 1].type = CUnionInfo.slots[j].type;
                CUnionInfo.slots[j].type = tmpType;
                int tmpIndex = CUnionInfo.slots[j + 1].index;
                CUnionInfo.slots[j + 1].index = CUnionInfo.slots[j].index;
                CUnionInfo.slots[j].index = tmpIndex;
            }
            CUnionInfo.slots[j + 1].depth = triple.depth;
            CUnionInfo.slots[j + 1].type = triple.type;
            CUnionInfo.slots[j + 1].index = triple.index;
        }
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        GameBase.graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * The colour is set from separate red, green and blue values and stays current on the shared
     * Graphics for later drawing.
     */
    public final void fillRect(int x, int y, int w, int h, int r, int g, int b) {
        GameBase.graphics.setColor(r, g, b);
        GameBase.graphics.fillRect(x, y, w, h);
    }

    /**
     * Draws the health bar of the enemy the player last hit, chosen by lastHitType and
     * lastHitIndex. Kinds 22 and 32 both show the bar of the single kind-22 enemy, so hitting a
     * kind-32 object shows that enemy's health. lastHitType 0, set when the target is removed,
     * draws nothing.
     */
    public final void drawTargetHealth() {
        switch (super.lastHitType) {
            case 2:
            case 3:
                super.type2Enemies[super.lastHitIndex].drawHealthBar(2, 0, 16, 160);
                break;
            case 4:
            case 5:
                super.type4Enemies[super.lastHitIndex].drawHealthBar(12, 0, 16, 160);
                break;
            case 6:
            case 7:
                super.type6Enemies[super.lastHitIndex].drawHealthBar(24, 0, 16, 160);
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                super.type8Enemies[super.lastHitIndex].drawHealthBar(38, 0, 10, 146);
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                super.type12Enemies[super.lastHitIndex].drawHealthBar(1, 1, 13, 150);
                break;
            case 16:
            case 17:
                super.type16Enemies[super.lastHitIndex].drawHealthBar(50, 0, 17, 145);
                break;
            case 18:
            case 19:
            case 20:
            case 21:
                super.type18Enemies[super.lastHitIndex].drawHealthBar(22, 1, 16, 158);
                break;
            case 22:
            case 32:
                super.type22Enemies[0].drawHealthBar(40, 1, -5, 185);
                break;
            case 23:
                super.type23Enemies[super.lastHitIndex].drawHealthBar(69, 1, 13, 176);
                break;
            case 25:
                super.type25Enemies[super.lastHitIndex].drawHealthBar(51, 1, 9, 155);
                break;
        }
    }

    /**
     * Full HUD for screens at least 240 pixels wide, drawn only in the listed play-related states.
     * Panels and bevels come first and the health, energy and charge bars last, so the bars sit on
     * top.
     */
    public final void drawHud() {
        switch (super.gameState) {
            case 13:
            case 14:
            case 15:
            case 20:
            case 26:
            case 28:
            case 30:
                fillRect(0, 0, screenWidth, 40, 0, 0, 64);
                CUnionInfo.drawTextBox(0, 12, CUnionInfo.stageInfo[CUnionInfo.modeStage[super.gameMode]].titleText, 11842740, screenWidth, 32, 6, 0, CUnionInfo.titleLineHeight);
                fillRect(0, 45, screenWidth, 64, 113, 103, 74);
                fillRect(64, 73, 8, 9, 56, 48, 40);
                fillRect(73, 73, 8, 9, 56, 48, 40);
                fillRect(82, 73, 8, 9, 56, 48, 40);
                fillRect(91, 73, 8, 9, 56, 48, 40);
                fillRect(100, 73, 8, 9, 56, 48, 40);
                fillRect(65, 50, 160, 7, 77, 71, 53);
                fillRect(65, 64, 120, 7, 77, 71, 53);
                fillRect(65, 74, 6, 7, 77, 71, 53);
                fillRect(74, 74, 6, 7, 77, 71, 53);
                fillRect(83, 74, 6, 7, 77, 71, 53);
                fillRect(92, 74, 6, 7, 77, 71, 53);
                fillRect(101, 74, 6, 7, 77, 71, 53);
                fillRect(204, 73, 30, 32, 77, 71, 53);
                fillRect(15, 99, 184, 7, 77, 71, 53);
                // The colour changes at indices 0, 12 and 20, so hudLines 0 to 11, 12 to 19 and 20
                // to 49 are drawn in three colours.
                for (int index = 0; index < 50; index++) {
                    switch (index) {
                        case 0:
                            Draw.setRgbColor(140, 130, 100, 0);
                            break;
                        case 12:
                            Draw.setRgbColor(77, 71, 53, 0);
                            break;
                        case 20:
                            Draw.setRgbColor(56, 48, 40, 0);
                            break;
                    }
                    drawLine(CUnionInfo.hudLines[index].left, CUnionInfo.hudLines[index].top, CUnionInfo.hudLines[index].right, CUnionInfo.hudLines[index].bottom);
                }
                // Three passes draw three-pixel borders: dark lines at both outer edges of each
                // band, a light line next to one and a mid tone next to the other.
                Draw.setRgbColor(57, 48, 41, 0);
                drawLine(0, 0, screenWidth, 0);
                drawLine(0, 3, screenWidth, 3);
                drawLine(0, 37, screenWidth, 37);
                drawLine(0, 40, screenWidth, 40);
                drawLine(0, 41, screenWidth, 41);
                drawLine(0, 44, screenWidth, 44);
                drawLine(0, 109, screenWidth, 109);
                drawLine(0, 112, screenWidth, 112);
                drawLine(0, 12, 0, 100);
                drawLine(3, 12, 3, 100);
                drawLine(screenWidth - 4, 12, screenWidth - 4, 100);
                drawLine(screenWidth - 1, 12, screenWidth - 1, 100);
                Draw.setRgbColor(156, 138, 123, 0);
                drawLine(0, 1, screenWidth, 1);
                drawLine(0, 38, screenWidth, 38);
                drawLine(0, 42, screenWidth, 42);
                drawLine(0, 110, screenWidth, 110);
                drawLine(2, 12, 2, 100);
                drawLine(screenWidth - 2, 12, screenWidth - 2, 100);
                Draw.setRgbColor(107, 89, 74, 0);
                drawLine(0, 2, screenWidth, 2);
                drawLine(0, 39, screenWidth, 39);
                drawLine(0, 43, screenWidth, 43);
                drawLine(0, 111, screenWidth, 111);
                drawLine(1, 12, 1, 100);
                drawLine(screenWidth - 3, 12, screenWidth - 3, 100);
                drawFrame(41, 0, 0, true);
                drawFrame(42, screenWidth, 0, true);
                drawFrame(43, 0, 41, true);
                drawFrame(44, screenWidth, 41, true);
                drawFrame(179, super.centerX - 113, 50, false);
                drawTargetHealth();
                // The bars scale with the stats and round down because the division comes last.
                // Health draws frame 348 once per column up to 160, so 75 of 150 health gives 80
                // columns; energy works the same way up to 120.
                int healthLength = 160 * super.saveData.health[super.gameMode] / CUnionInfo.statTable[super.saveData.hpLevel].maxHealth;
                for (int k = 0; k < healthLength; k++) {
                    drawFrame(348, super.centerX - 55 + k, 50, false);
                }
                int manaLength = 120 * super.saveData.energy[super.gameMode] / CUnionInfo.statTable[super.saveData.mpLevel].energyPerCharge;
                for (int k = 0; k < manaLength; k++) {
                    drawFrame(349, super.centerX - 55 + k, 64, false);
                }
                // Charge is a strip cut from sprite part 346, 9 pixels wide per charge point, so a
                // charge of 3 draws 27 pixels.
                int chargeLength = super.saveData.charge[super.gameMode] * 9;
                Draw.drawImageRegion(super.centerX - 55, 74, chargeLength, CUnionInfo.spriteParts[346].height, super.hudImage, CUnionInfo.spriteParts[346].srcX, CUnionInfo.spriteParts[346].srcY, 7);
                fillRect(4, 85, 197, 12, 113, 103, 74);
                fillRect(42, 47, 20, 36, 77, 71, 53);
                Draw.drawImageRegion(43, 48, 17, 14, super.hudImage, 17, 7, 2);
                Draw.drawImageRegion(43, 64, 17, 19, super.hudImage, 0, 0, 2);
                break;
        }
    }

    /**
     * Paints one frame of the stage in this order: background layers, kind-41 objects, every slot
     * in array order (sorted by depth during play), foreground layers, optional effects, then the
     * HUD. screenEffect chooses the background: 0, 3 and 4 draw the stage's layers, 2 clears to
     * black, and 1 flashes white.
     */
    public final void drawScene() {
        Rect rect = new Rect();
        Line ruleA = new Line();
        Line ruleB = new Line();
        Line ruleC = new Line();
        Line ruleD = new Line();
        super.background.begin();
        switch (super.screenEffect) {
            case 0:
            case 3:
            case 4:
                super.background.drawLayers(CUnionInfo.backgroundLayers[CUnionInfo.modeStage[super.gameMode]].first.firstLayer, CUnionInfo.backgroundLayers[CUnionInfo.modeStage[super.gameMode]].first.layerCount);
                super.background.drawLayers(CUnionInfo.backgroundLayers[CUnionInfo.modeStage[super.gameMode]].second.firstLayer, CUnionInfo.backgroundLayers[CUnionInfo.modeStage[super.gameMode]].second.layerCount);
                break;
            case 1:
                // Effect 1 resets itself, so the white flash lasts exactly one call. The method
                // returns after asking the canvas to repaint, so nothing else is drawn that frame.
                super.screenEffect = 0;
                Draw.setCurrentColor(0, 0xFFFFFF);
                Draw.clearScreen();
                GameBase.canvas.repaint();
                return;
            // Effect 2 keeps the screen black and, having no case in the foreground switch below,
            // draws no foreground layers either.
            case 2:
                Draw.setCurrentColor(0, 0);
                Draw.clearScreen();
                break;
        }
        // Kind-41 objects get their own earlier pass, so they lie beneath every other slot
        // whatever their depth; the main pass has no case for 41.
        for (int slot = 0; slot < 15; slot++) {
            switch (CUnionInfo.slots[slot].type) {
                case 41:
                    super.type41Objects[CUnionInfo.slots[slot].index].draw();
                    break;
            }
        }
        for (int slot = 0; slot < 15; slot++) {
            switch (CUnionInfo.slots[slot].type) {
                case 1:
                    player.draw();
                    // During a level-up the effect is drawn right after the player, at the
                    // player's place in the depth order.
                    if (super.levelingUp) {
                        drawLevelUp();
                        break;
                    }
                    break;
                case 2:
                case 3:
                    super.type2Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
                case 4:
                case 5:
                    super.type4Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
                case 6:
                case 7:
                    super.type6Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    super.type8Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    super.type12Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
                case 16:
                case 17:
                    super.type16Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                    super.type18Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
                case 22:
                    super.type22Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
                case 23:
                    super.type23Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
                case 24:
                    super.type24Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
                case 25:
                    super.type25Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
                case 26:
                    super.type26Objects[CUnionInfo.slots[slot].index].draw();
                    break;
                case 27:
                    super.type27Objects[CUnionInfo.slots[slot].index].draw();
                    break;
                case 28:
                    super.type28Objects[CUnionInfo.slots[slot].index].draw();
                    break;
                case 29:
                    super.type29Objects[CUnionInfo.slots[slot].index].draw();
                    break;
                case 30:
                case 34:
                    super.type30Objects[CUnionInfo.slots[slot].index].draw();
                    break;
                case 31:
                    super.type31Objects[CUnionInfo.slots[slot].index].draw();
                    break;
                case 32:
                    super.type32Objects[CUnionInfo.slots[slot].index].draw();
                    break;
                case 35:
                    super.type35Objects[CUnionInfo.slots[slot].index].draw();
                    break;
                case 36:
                    super.type36Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
                case 37:
                case 38:
                case 39:
                case 40:
                    super.type37Objects[CUnionInfo.slots[slot].index].draw();
                    break;
                case 42:
                    super.type42Objects[CUnionInfo.slots[slot].index].draw();
                    break;
                case 43:
                    super.type43Objects[CUnionInfo.slots[slot].index].draw();
                    break;
                case 44:
                    super.type44Enemies[CUnionInfo.slots[slot].index].draw();
                    break;
            }
        }
        switch (super.screenEffect) {
            case 0:
            case 3:
                super.background.drawLayers(CUnionInfo.backgroundLayers[CUnionInfo.modeStage[super.gameMode]].third.firstLayer, CUnionInfo.backgroundLayers[CUnionInfo.modeStage[super.gameMode]].third.layerCount);
                break;
            // Effect 4 draws the foreground and then a band across the screen at the player's
            // height. The band is a 6-pixel-high rectangle from y - 23, with lines at y - 28 and y
            // - 15 in one blue and at y - 23 and y - 17 in a lighter one. Resetting screenEffect
            // makes it last one frame.
            case 4:
                super.background.drawLayers(CUnionInfo.backgroundLayers[CUnionInfo.modeStage[super.gameMode]].third.firstLayer, CUnionInfo.backgroundLayers[CUnionInfo.modeStage[super.gameMode]].third.layerCount);
                super.screenEffect = 0;
                rect.set(0, player.y - 23, screenWidth, 6);
                ruleD.y2 = ruleD.y1 = player.y - 17;
                ruleC.y2 = ruleC.y1 = player.y - 23;
                ruleB.y2 = ruleB.y1 = player.y - 15;
                ruleA.y2 = ruleA.y1 = player.y - 28;
                int width = screenWidth;
                ruleD.x2 = width;
                ruleC.x2 = width;
                ruleB.x2 = width;
                ruleA.x2 = width;
                ruleD.x1 = 0;
                ruleC.x1 = 0;
                ruleB.x1 = 0;
                ruleA.x1 = 0;
                Draw.drawRectangle(rect, 0, 0xFFFFFF, 0);
                Draw.setRgbColor(128, 128, 255, 0);
                Draw.drawLine(ruleA);
                Draw.drawLine(ruleB);
                Draw.setRgbColor(192, 192, 255, 0);
                Draw.drawLine(ruleC);
                Draw.drawLine(ruleD);
                break;
        }
        if (super.effectActive) {
            player.drawEffect();
        }
        // Screens narrower than 240 pixels get the compact status bar instead of drawHud.
        if (screenWidth < 240) {
            super.compactHud.paint();
        } else {
            drawHud();
        }
        super.dirtyFlag = 0;
    }

    /**
     * Per-frame check for play outside mode 1, in this order: level-up (which leaves at once),
     * wave completion, the blinking arrow, and a pending wave advance. advanceWave is consumed
     * only here.
     */
    public final void checkProgress() {
        if (super.saveData.experience >= CUnionInfo.expTable[super.saveData.level] && super.saveData.level < 49) {
            changeState(30, super.gameState);
            return;
        }
        // waveCleared latches, so each wave's clear is handled once. On the stage's last wave,
        // when wave + 1 reaches waveCount (for example wave 2 of 3), onStageCleared runs too.
        if (!super.waveCleared && super.killCount >= super.waveTarget) {
            super.showArrow = true;
            super.waveCleared = true;
            if (super.wave + 1 >= CUnionInfo.stageInfo[CUnionInfo.modeStage[super.gameMode]].waveCount) {
                onStageCleared();
            }
        }
        // The arrow blinks: it is drawn on three of every four frames and skipped when frameCount
        // is a multiple of 4.
        if (super.showArrow && (super.frameCount & 3) != 0) {
            drawArrow();
        }
        if (super.advanceWave) {
            super.advanceWave = false;
            // The next step depends on the stage. Stages 0, 1, 4, 5, 7, 8 and 11 play waves 0 to 2
            // and then enter state 20. Stages 2, 6, 9 and 12 enter dialog 15, and stages 3, 10 and
            // 13 to 17 enter 20 directly. Stage 18 unlocks modes and stops the sound before its
            // dialog.
            switch (CUnionInfo.modeStage[super.gameMode]) {
                case 0:
                case 1:
                case 4:
                case 5:
                case 7:
                case 8:
                case 11:
                    switch (super.wave) {
                        case 0:
                        case 1:
                            nextWave();
                            break;
                        case 2:
                            super.wave = 0;
                            changeState(20, 27);
                            break;
                        // A wave number above 2 in these stages returns early, so groundX below is
                        // not updated.
                        default:
                            return;
                    }
                    break;
                case 2:
                case 6:
                case 9:
                case 12:
                    changeState(15, 20);
                    break;
                case 3:
                case 10:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    changeState(20, 27);
                    break;
                case 18:
                    unlockModes();
                    super.soundPlayer.stop();
                    changeState(15, 11);
                    break;
            }
            // groundX follows the wave in steps of 300: 600 in wave 2.
            super.groundX = super.wave * 300;
        }
    }

    /**
     * Closes every frame, whatever the state: timers advance, the key is consumed, objects tick in
     * play states and the game speed is chosen.
     */
    public final void endFrame() {
        updateTimers();
        // Zeroing keyCode means a key is seen by frame code only until the end of the frame in
        // which it arrived.
        super.keyCode = 0;
        switch (super.gameState) {
            case 4:
            case 5:
            case 6:
            case 8:
            case 11:
            case 16:
            case 17:
            case 23:
            case 24:
            case 25:
            case 27:
            case 29:
                updateMenuAnimation();
                break;
            // State 14 ticks with the same split as updateSlots: the player and kinds 26 and 34
            // always, every other kind only outside the specialEffect 4 freeze.
            case 14:
                for (int slot = 0; slot < 15; slot++) {
                    switch (CUnionInfo.slots[slot].type) {
                        case 1:
                            player.tick();
                            break;
                        case 26:
                            super.type26Objects[CUnionInfo.slots[slot].index].tick();
                            break;
                        case 34:
                            super.type30Objects[CUnionInfo.slots[slot].index].tick();
                            break;
                    }
                    if (super.specialEffect != 4) {
                        switch (CUnionInfo.slots[slot].type) {
                            case 2:
                            case 3:
                                super.type2Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 4:
                            case 5:
                                super.type4Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 6:
                            case 7:
                                super.type6Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                super.type8Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                super.type12Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 16:
                            case 17:
                                super.type16Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 18:
                            case 19:
                            case 20:
                            case 21:
                                super.type18Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 22:
                                super.type22Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 23:
                                super.type23Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 24:
                                super.type24Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 25:
                                super.type25Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 27:
                                super.type27Objects[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 28:
                                super.type28Objects[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 29:
                                super.type29Objects[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 30:
                                super.type30Objects[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 31:
                                super.type31Objects[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 32:
                                super.type32Objects[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 35:
                                super.type35Objects[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 36:
                                super.type36Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 37:
                            case 38:
                            case 39:
                            case 40:
                                super.type37Objects[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 41:
                                super.type41Objects[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 42:
                                super.type42Objects[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 43:
                                super.type43Objects[CUnionInfo.slots[slot].index].tick();
                                break;
                            case 44:
                                super.type44Enemies[CUnionInfo.slots[slot].index].tick();
                                break;
                        }
                    }
                }
                break;
            // State 26 ticks only the player and kinds 8 to 15, 22, 23 and 25.
            case 26:
                for (int slot = 0; slot < 15; slot++) {
                    switch (CUnionInfo.slots[slot].type) {
                        case 1:
                            player.tick();
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            super.type8Enemies[CUnionInfo.slots[slot].index].tick();
                            break;
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            super.type12Enemies[CUnionInfo.slots[slot].index].tick();
                            break;
                        case 22:
                            super.type22Enemies[CUnionInfo.slots[slot].index].tick();
                            break;
                        case 23:
                            super.type23Enemies[CUnionInfo.slots[slot].index].tick();
                            break;
                        case 25:
                            super.type25Enemies[CUnionInfo.slots[slot].index].tick();
                            break;
                    }
                }
                break;
            // During a level-up only the player ticks.
            case 30:
                player.tick();
                break;
        }
        // Play states use the saved speed setting and every other state a fixed 50, with
        // speedBonus added in both cases.
        switch (super.gameState) {
            case 14:
            case 15:
            case 26:
            case 30:
                GameBase.gameSpeed = super.saveData.speedSetting + super.speedBonus;
                break;
            default:
                GameBase.gameSpeed = 50 + super.speedBonus;
                break;
        }
    }

    /**
     * Scrolls the help text: keys 2 and 52 move up and 5 and 54 move down, clamped to the first
     * and last line, and 48 closes it. The values 48, 52 and 54 are the MIDP Canvas codes
     * KEY_NUM0, KEY_NUM4 and KEY_NUM6.
     */
    public final void scrollHelp() {
        switch (super.keyCode) {
            case 2:
            case 52:
                if (--super.helpLine < 0) {
                    super.helpLine = 0;
                    break;
                }
                break;
            case 5:
            case 54:
                if (++super.helpLine >= super.helpLines.length) {
                    super.helpLine = super.helpLines.length - 1;
                    break;
                }
                break;
            case 48:
                super.showingHelp = false;
                break;
        }
    }

    /**
     * Sends the key in keyCode to the handler for the current state. Most states pass it to their
     * screen object; the sound prompt, live play, the score screen and the pause overlay are
     * handled here. Afterwards, while soundState is 1, any key stops the sound.
     */
    public final void onKeyAction() {
        switch (super.gameState) {
            case -2:
                int handled = 0;
                // On the sound prompt, keys -6 and 8 turn sound on and -7 turns it off; other keys
                // are ignored. Either choice drops the logo images, resets introTimer and opens
                // the title screen.
                if (super.keyCode == -6 || super.keyCode == 8) {
                    super.saveData.soundOn = 1;
                    soundEnabled = true;
                    handled = 1;
                } else if (super.keyCode == -7) {
                    super.saveData.soundOn = 0;
                    soundEnabled = false;
                    handled = 1;
                }
                if (handled != 0) {
                    super.logoImages = null;
                    introTimer = 0;
                    changeState(2, 0);
                }
                break;
            case 2:
                super.titleScreen.keyPressed();
                break;
            case 3:
                super.mainScreen.keyPressed();
                break;
            case 4:
                // altInput switches several menus to their second key handler; the score screen
                // clears it before going back to the menu.
                if (super.altInput) {
                    super.menuScreen.dialogKeyPressed();
                } else {
                    super.menuScreen.keyPressed();
                }
                break;
            case 17:
                super.modeScreen.keyPressed();
                break;
            case 5:
                super.optionScreen.keyPressed();
                break;
            case 6:
                super.helpScreen.keyPressed();
                break;
            case 10:
                // On the error screen, -7 ends the MIDlet and other keys do nothing.
                if (super.keyCode == -7) {
                    GameBase.midlet.notifyDestroyed();
                }
                break;
            case 11:
                super.infoScreen.keyPressed();
                break;
            case 12:
                super.gameOverScreen.keyPressed();
                break;
            case 14:
                if (super.showingHelp) {
                    scrollHelp();
                } else {
                    switch (super.keyCode) {
                        // -6 opens the pause menu. -7 enters overlay 32 just as pauseGame does,
                        // with previousState 14 for the way back.
                        case -6:
                            changeState(16, 0);
                            break;
                        case -7:
                            super.previousState = super.gameState;
                            super.gameState = 32;
                            super.returnState = 0;
                            super.stateTimer = 0;
                            break;
                        // Codes 1, 2, 5, 6 and 8 equal the MIDP Canvas game actions UP, LEFT,
                        // RIGHT, DOWN and FIRE, and 49 to 56 (without 55) the keypad digits. These
                        // keys go to the player unless input is locked.
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                        case 8:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 56:
                            if (!super.inputLocked) {
                                player.keyPressed();
                            }
                            break;
                        // Key 42, the MIDP KEY_STAR code, opens the upgrade screen except when the
                        // player is in state 0, 42 or 43.
                        case 42:
                            switch (player.state) {
                                case 0:
                                case 42:
                                case 43:
                                    break;
                                default:
                                    changeState(23, 0);
                                    break;
                            }
                            break;
                    }
                }
                break;
            case 15:
                super.dialogScreen.keyPressed();
                // stopSoundOnKey acts once: the first key in the dialog stops the sound and clears
                // the flag.
                if (super.stopSoundOnKey) {
                    super.stopSoundOnKey = false;
                    super.soundPlayer.stop();
                }
                break;
            case 16:
                super.pauseMenu.keyPressed();
                break;
            case 8:
                super.aboutScreen.keyPressed();
                break;
            case 19:
                super.stageIntroScreen.keyPressed();
                break;
            case 23:
                if (super.altInput) {
                    super.upgradeScreen.dialogKeyPressed();
                } else {
                    super.upgradeScreen.keyPressed();
                }
                break;
            case 24:
                if (super.altInput) {
                    super.skillScreen.dialogKeyPressed();
                } else {
                    super.skillScreen.keyPressed();
                }
                break;
            case 25:
                if (super.altInput) {
                    super.itemScreen.dialogKeyPressed();
                } else {
                    super.itemScreen.keyPressed();
                }
                break;
            case 27:
                if (super.altInput) {
                    super.levelSelectScreen.dialogKeyPressed();
                } else {
                    super.levelSelectScreen.keyPressed();
                }
                break;
            case 29:
                super.storyScreen.keyPressed();
                break;
            // On the score screen only key 49 leaves, to the menu with altInput off.
            case 31:
                switch (super.keyCode) {
                    case 49:
                        super.altInput = false;
                        changeState(4, 0);
                        break;
                }
                break;
            case 32:
                // -7 swaps gameState and previousState, so the overlay goes back to play and
                // previousState then holds 32.
                if (super.keyCode == -7) {
                    int temp = super.gameState;
                    super.gameState = super.previousState;
                    super.previousState = temp;
                    super.returnState = 0;
                    super.stateTimer = 0;
                    break;
                }
                break;
        }
        // While soundState is 1, any key in any state stops the sound.
        if (super.soundState == 1 && super.soundPlayer != null) {
            super.soundPlayer.stop();
        }
    }

    /**
     * Clears the stage's shared state for a new start. Every slot is emptied, slotData zeroed, the
     * seven-entry orderPool set back to 1 to 7, counters and effects set to 0 and every one-shot
     * flag cleared. View and ground bounds are then recomputed from the screen size and the
     * current stage.
     */
    public final void resetStage() {
        super.pendingSpawn.clear();
        for (int slot = 0; slot < 15; slot++) {
            CUnionInfo.slots[slot].clear();
        }
        for (int slot = 0; slot < 80; slot++) {
            CUnionInfo.slotData[slot] = 0;
        }
        for (int slot = 0; slot < 7; slot++) {
            CUnionInfo.orderPool[slot] = slot + 1;
        }
        super.spawnedCount = 0;
        super.killCount = 0;
        super.screenEffect = 0;
        super.specialEffect = 0;
        super.spawnToggle = 0;
        super.lastHitType = 0;
        super.lastHitIndex = 0;
        super.viewRight = screenWidth - super.rightMargin;
        // Ground limits are stored as distances from the bottom: with screenHeight 320 and a stage
        // groundTop of 100, groundTop here becomes 220.
        super.groundTop = screenHeight - CUnionInfo.stageInfo[CUnionInfo.modeStage[super.gameMode]].groundTop;
        super.groundBottom = screenHeight - CUnionInfo.stageInfo[CUnionInfo.modeStage[super.gameMode]].groundBottom;
        super.advanceWave = false;
        super.altAttackPoint = false;
        super.showArrow = false;
        super.waveCleared = false;
        super.inputLocked = false;
        super.chargeFlag = false;
        super.effectActive = false;
        super.stopSoundOnKey = false;
        super.levelingUp = false;
        super.bonusFlag = false;
    }

    /**
     * The sound player is built first because Fighter needs it, then the player, which the
     * background and every screen receive. The method always returns true, so loadGameData never
     * stops at this step.
     */
    public final boolean createScreens() {
        super.soundPlayer = new SoundPlayer(this);
        player = new Fighter(this, super.soundPlayer);
        super.background = new Background(player);
        super.menuScreen = new SixItemMenu(player);
        super.aboutScreen = new AboutScreen(player);
        super.modeScreen = new ModeMenu(player);
        super.optionScreen = new OptionScreen(player);
        super.helpScreen = new HelpScreen(player);
        super.upgradeScreen = new UpgradeMenu(player);
        super.skillScreen = new SkillMenu(player);
        super.itemScreen = new ItemUseMenu(player);
        super.compactHud = new StatusBarScreen(player);
        super.pauseMenu = new FourItemMenu(player);
        super.dialogScreen = new DialogScene(player);
        super.stageIntroScreen = new BattleEffectScreen(player);
        super.mainScreen = new ContinueScreen(player);
        super.titleScreen = new TitleScene(player);
        super.infoScreen = new EndingScene(player);
        super.levelSelectScreen = new LevelSelectMenu(player);
        super.storyScreen = new SkipIntroScreen(player);
        super.gameOverScreen = new TransitionScreen(player);
        return true;
    }

    /**
     * Each pool size here must match the search limit used in spawnEnemy or spawnObject for
     * the same kind.
     */
    public final void resetEntities() {
        // resetStage runs first so every slot is empty before the pools are reset; the player and
        // the menu state are reset last.
        resetStage();
        for (int slot = 0; slot < 4; slot++) {
            super.type2Enemies[slot].reset();
            super.type4Enemies[slot].reset();
            super.type6Enemies[slot].reset();
            super.type8Enemies[slot].reset();
            super.type12Enemies[slot].reset();
            super.type16Enemies[slot].reset();
            super.type18Enemies[slot].reset();
        }
        for (int slot = 0; slot < 1; slot++) {
            super.type22Enemies[slot].reset();
        }
        for (int slot = 0; slot < 4; slot++) {
            super.type25Enemies[slot].reset();
        }
        for (int slot = 0; slot < 2; slot++) {
            super.type36Enemies[slot].reset();
        }
        for (int slot = 0; slot < 1; slot++) {
            super.type23Enemies[slot].reset();
        }
        for (int slot = 0; slot < 1; slot++) {
            super.type24Enemies[slot].reset();
        }
        for (int slot = 0; slot < 10; slot++) {
            super.type26Objects[slot].reset();
        }
        for (int slot = 0; slot < 4; slot++) {
            super.type27Objects[slot].reset();
        }
        for (int slot = 0; slot < 4; slot++) {
            super.type28Objects[slot].reset();
        }
        for (int slot = 0; slot < 4; slot++) {
            super.type31Objects[slot].reset();
        }
        for (int slot = 0; slot < 4; slot++) {
            super.type32Objects[slot].reset();
        }
        for (int slot = 0; slot < 7; slot++) {
            super.type30Objects[slot].reset();
        }
        for (int slot = 0; slot < 6; slot++) {
            super.type35Objects[slot].reset();
        }
        for (int slot = 0; slot < 6; slot++) {
            super.type37Objects[slot].reset();
        }
        for (int slot = 0; slot < 3; slot++) {
            super.type29Objects[slot].reset();
        }
        for (int slot = 0; slot < 5; slot++) {
            super.type41Objects[slot].reset();
        }
        for (int slot = 0; slot < 3; slot++) {
            super.type42Objects[slot].reset();
        }
        for (int slot = 0; slot < 5; slot++) {
            super.type43Objects[slot].reset();
        }
        for (int slot = 0; slot < 8; slot++) {
            super.type44Enemies[slot].reset();
        }
        player.reset();
        super.menuScreen.resetState();
    }

    /**
     * Runs the start-up loading steps in a fixed order and stops at the first failure, which the
     * constructor answers with error state 10. The data file is read before the save file,
     * followed by a fixed list of resources, each loaded with 999 as its second argument.
     */
    public final boolean loadGameData() {
        if (!initScreen()) {
            return false;
        } else if (!initResources()) {
            return false;
        } else if (!createScreens()) {
            return false;
        } else if (!loadData("/res/soulsword.dat", 1)) {
            return false;
        } else if (!loadData("soulsword.sav", 0)) {
            return false;
        } else if (!loadResource(0, 999)) {
            return false;
        } else if (!loadResource(7811, 999)) {
            return false;
        } else if (!loadResource(59932, 999)) {
            return false;
        } else if (!loadResource(67746, 999)) {
            return false;
        } else if (!loadResource(115044, 999)) {
            return false;
        } else if (!loadResource(115350, 999)) {
            return false;
        } else if (!loadResource(88151, 999)) {
            return false;
        } else if (!loadResource(68771, 999)) {
            return false;
        } else if (soundEnabled) {
            super.saveData.soundOn = 1;
            return true;
        } else {
            super.saveData.soundOn = 0;
            return true;
        }
    }

    /**
     * Gives each counted kill a chance of spawning a kind-27 object. It fires only when random(8)
     * equals the low four bits of stateTimer: for stateTimer 21 (21 & 15 = 5), the roll must be 5.
     */
    public final void spawnRandomEvent() {
        int roll;
        if ((roll = random(8)) == (super.stateTimer & 0xf)) {
            // value is filled in before spawnObject so it is in place during the spawn; clear
            // afterwards empties the request.
            super.pendingSpawn.value = CUnionInfo.eventValues[roll];
            spawnObject(27);
            super.pendingSpawn.clear();
        }
    }

    /**
     * Places one enemy in the first empty slot, using the first idle pool member (state 0) of its
     * kind, which spawn links to the slot. Returns false when no slot is free, the kind is 0 or
     * has no case, or the pool is full. The spawn is not counted here; callers raise spawnedCount
     * when it returns true.
     */
    public final boolean spawnEnemy(int requestedKind) {
        int freeIndex = -1;
        for (int i = 0; i < 15; i++) {
            if (CUnionInfo.slots[i].type == 0) {
                freeIndex = i;
                break;
            }
        }
        if (freeIndex == -1) {
            return false;
        }
        int cardKind;
        if (requestedKind == 0) {
            // With kind 0, the next kind comes from the current wave's table, four kinds packed
            // per int and picked by spawnedCount. spawnedCount 6 gives row 1 and column 2, a shift
            // of 8, so bits 8 to 15 of spawns[1]. A zero byte means no enemy and returns false.
            super.waveId = CUnionInfo.stageInfo[CUnionInfo.modeStage[super.gameMode]].waveIds[super.wave];
            int row = super.spawnedCount / 4;
            int col = super.spawnedCount % 4;
            // Each int of the wave table packs four spawn types, highest byte first.
            switch (CUnionInfo.modeStage[super.gameMode]) {
                // Stages 3, 10 and 13 read from specialWaveTable, as startGame and nextWave also
                // do.
                case 3:
                case 10:
                case 13:
                    // >> binds tighter than &, so this is (spawns[row] >> shift) & 0xFF.
                    cardKind = CUnionInfo.specialWaveTable[super.waveId].spawns[row] >> (3 - col) * 8 & 0xFF;
                    break;
                default:
                    cardKind = CUnionInfo.waveTable[super.waveId].spawns[row] >> (3 - col) * 8 & 0xFF;
                    break;
            }
        } else {
            cardKind = requestedKind;
        }
        switch (cardKind) {
            case 0:
                return false;
            case 2:
            case 3:
                for (int j = 0; j < 4; j++) {
                    if (super.type2Enemies[j].state == 0) {
                        super.type2Enemies[j].spawn(freeIndex, j, cardKind);
                        return true;
                    }
                }
                break;
            case 4:
            case 5:
                for (int j = 0; j < 4; j++) {
                    if (super.type4Enemies[j].state == 0) {
                        super.type4Enemies[j].spawn(freeIndex, j, cardKind);
                        return true;
                    }
                }
                break;
            case 6:
            case 7:
                for (int j = 0; j < 4; j++) {
                    if (super.type6Enemies[j].state == 0) {
                        super.type6Enemies[j].spawn(freeIndex, j, cardKind);
                        return true;
                    }
                }
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                for (int j = 0; j < 4; j++) {
                    if (super.type8Enemies[j].state == 0) {
                        super.type8Enemies[j].spawn(freeIndex, j, cardKind);
                        return true;
                    }
                }
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                for (int j = 0; j < 4; j++) {
                    if (super.type12Enemies[j].state == 0) {
                        super.type12Enemies[j].spawn(freeIndex, j, cardKind);
                        return true;
                    }
                }
                break;
            case 16:
            case 17:
                for (int j = 0; j < 4; j++) {
                    if (super.type16Enemies[j].state == 0) {
                        super.type16Enemies[j].spawn(freeIndex, j, cardKind);
                        return true;
                    }
                }
                break;
            case 18:
            case 19:
            case 20:
            case 21:
                for (int j = 0; j < 4; j++) {
                    if (super.type18Enemies[j].state == 0) {
                        super.type18Enemies[j].spawn(freeIndex, j, cardKind);
                        return true;
                    }
                }
                break;
            case 22:
                for (int j = 0; j < 1; j++) {
                    if (super.type22Enemies[j].state == 0) {
                        super.type22Enemies[j].spawn(freeIndex, j, cardKind);
                        return true;
                    }
                }
                break;
            case 23:
                for (int j = 0; j < 1; j++) {
                    if (super.type23Enemies[j].state == 0) {
                        super.type23Enemies[j].spawn(freeIndex, j, cardKind);
                        return true;
                    }
                }
                break;
            case 25:
                for (int j = 0; j < 4; j++) {
                    if (super.type25Enemies[j].state == 0) {
                        super.type25Enemies[j].spawn(freeIndex, j, cardKind);
                        return true;
                    }
                }
                break;
            case 36:
                for (int j = 0; j < 2; j++) {
                    if (super.type36Enemies[j].state == 0) {
                        super.type36Enemies[j].spawn(freeIndex, j, cardKind);
                        return true;
                    }
                }
                break;
            case 44:
                for (int j = 0; j < 8; j++) {
                    if (super.type44Enemies[j].state == 0) {
                        super.type44Enemies[j].spawn(freeIndex, j, cardKind);
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Works like spawnEnemy for pickups and effect objects: first free slot, then the first idle
     * instance of the kind. Kind 0, which callers pass when nothing is pending, matches no case
     * and returns false.
     */
    public final boolean spawnObject(int kind) {
        int freeIndex = -1;
        for (int i = 0; i < 15; i++) {
            if (CUnionInfo.slots[i].type == 0) {
                freeIndex = i;
                break;
            }
        }
        if (freeIndex == -1) {
            return false;
        }
        switch (kind) {
            case 24:
                for (int i = 0; i < 1; i++) {
                    if (super.type24Enemies[i].state == 0) {
                        super.type24Enemies[i].spawn(freeIndex, i);
                        return true;
                    }
                }
                break;
            case 26:
                for (int i = 0; i < 10; i++) {
                    if (super.type26Objects[i].state == 0) {
                        super.type26Objects[i].spawn(freeIndex, i);
                        return true;
                    }
                }
                break;
            case 27:
                for (int i = 0; i < 4; i++) {
                    if (super.type27Objects[i].state == 0) {
                        super.type27Objects[i].spawn(freeIndex, i);
                        return true;
                    }
                }
                break;
            case 28:
                for (int i = 0; i < 4; i++) {
                    if (super.type28Objects[i].state == 0) {
                        super.type28Objects[i].spawn(freeIndex, i);
                        return true;
                    }
                }
                break;
            case 29:
                for (int i = 0; i < 3; i++) {
                    if (super.type29Objects[i].state == 0) {
                        super.type29Objects[i].spawn(freeIndex, i);
                        return true;
                    }
                }
                break;
            // Kinds 30 and 34 share the kind-30 pool and pass the kind on to spawn.
            case 30:
            case 34:
                for (int i = 0; i < 7; i++) {
                    if (super.type30Objects[i].state == 0) {
                        super.type30Objects[i].spawn(freeIndex, i, kind);
                        return true;
                    }
                }
                break;
            case 31:
                for (int i = 0; i < 4; i++) {
                    if (super.type31Objects[i].state == 0) {
                        super.type31Objects[i].spawn(freeIndex, i);
                        return true;
                    }
                }
                break;
            case 32:
                for (int i = 0; i < 4; i++) {
                    if (super.type32Objects[i].state == 0) {
                        super.type32Objects[i].spawn(freeIndex, i);
                        return true;
                    }
                }
                break;
            case 35:
                for (int i = 0; i < 6; i++) {
                    if (super.type35Objects[i].state == 0) {
                        super.type35Objects[i].spawn(freeIndex, i);
                        return true;
                    }
                }
                break;
            // Kinds 37 to 40 share one pool, and a member counts as idle when its animId is 0
            // rather than its state.
            case 37:
            case 38:
            case 39:
            case 40:
                for (int i = 0; i < 6; i++) {
                    if (super.type37Objects[i].animId == 0) {
                        super.type37Objects[i].spawn(freeIndex, i, kind);
                        return true;
                    }
                }
                break;
            case 41:
                for (int i = 0; i < 5; i++) {
                    if (super.type41Objects[i].state == 0) {
                        super.type41Objects[i].spawn(freeIndex, i);
                        return true;
                    }
                }
                break;
            case 42:
                for (int i = 0; i < 3; i++) {
                    if (super.type42Objects[i].state == 0) {
                        super.type42Objects[i].spawn(freeIndex, i);
                        return true;
                    }
                }
                break;
            case 43:
                for (int i = 0; i < 5; i++) {
                    if (super.type43Objects[i].state == 0) {
                        super.type43Objects[i].spawn(freeIndex, i);
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Prepares the stage that modeStage names for the current mode and fills it with its first
     * enemies. It reads wave 0's counts, resets every entity, releases old resources, loads the
     * stage's resource list, places the player and spawns. Returns false for an unknown mode or
     * for a resource that cannot be found or loaded; the loading thread then switches to state 10.
     */
    public final boolean startGame() {
        // Mode 1 reads its length and wave data from stage 0, but its resources are loaded from
        // set 19 and modeStage is left at 19.
        if (super.gameMode == 1) {
            CUnionInfo.modeStage[super.gameMode] = 0;
        }
        super.wave = 0;
        super.stageLength = CUnionInfo.stageInfo[CUnionInfo.modeStage[super.gameMode]].stageLength;
        super.viewLeft = 0;
        super.viewRight = screenWidth;
        super.groundX = super.wave * 300;
        super.waveId = CUnionInfo.stageInfo[CUnionInfo.modeStage[super.gameMode]].waveIds[super.wave];
        switch (CUnionInfo.modeStage[super.gameMode]) {
            case 3:
            case 10:
            case 13:
                super.waveTarget = CUnionInfo.specialWaveTable[super.waveId].targetCount;
                super.waveInitial = CUnionInfo.specialWaveTable[super.waveId].initialCount;
                break;
            default:
                super.waveTarget = CUnionInfo.waveTable[super.waveId].targetCount;
                super.waveInitial = CUnionInfo.waveTable[super.waveId].initialCount;
                break;
        }
        // The wave counts read above survive resetEntities, which zeroes spawnedCount and
        // killCount but leaves waveTarget and waveInitial alone.
        resetEntities();
        releaseResources();
        System.out.println(new StringBuffer("g_curGameMode = ").append(super.gameMode).toString());
        int resourceSet;
        switch (super.gameMode) {
            case 0:
            case 2:
            case 3:
                resourceSet = CUnionInfo.modeStage[super.gameMode];
                break;
            case 1:
                CUnionInfo.modeStage[super.gameMode] = 19;
                resourceSet = 19;
                break;
            default:
                return false;
        }
        // Each entry names a resource to look up and a second value for loadResource; the method
        // stops at the first entry that fails.
        for (int slot = 0; slot < CUnionInfo.stageResources[resourceSet].count; slot++) {
            int pos;
            if ((pos = findResource(CUnionInfo.stageResources[resourceSet].slots[slot].x)) < 0) {
                return false;
            }
            if (!loadResource(pos, CUnionInfo.stageResources[resourceSet].slots[slot].y)) {
                return false;
            }
        }
        player.placeAt(-20, 1, 0);
        switch (super.gameMode) {
            case 1:
                // Mode 1 starts with four enemies of kind 2 or 4, whichever alternateEnemyKind gives.
                for (int slot = 0; slot < 4; slot++) {
                    int cardKind;
                    if ((cardKind = alternateEnemyKind()) == 0) {
                        return false;
                    }
                    if (spawnEnemy(cardKind)) {
                        super.spawnedCount++;
                    }
                }
                break;
            default:
                // Other modes spawn waveInitial enemies from wave 0's table; a spawn that fails is
                // simply not counted.
                for (int slot = 0; slot < super.waveInitial; slot++) {
                    if (spawnEnemy(0)) {
                        super.spawnedCount++;
                    }
                }
                onStageStart();
                break;
        }
        // reshuffle gives the first enemies their target tiles.
        reshuffle();
        return true;
    }

    /**
     * Draws one frame of a black column wipe driven by stateTimer and returns true once it is
     * complete. shift grows by 4 per frame. On a 240-pixel screen columns is 13, and the wipe ends
     * once shift exceeds 33, at stateTimer 10 (shift 36). Stage 0 shrinks full-height bars to
     * reveal the view, and stage 1 grows them to cover it.
     */
    public final boolean drawTransition(int stage) {
        int shift = (super.stateTimer - 1) * 4;
        int columns = screenWidth / 20 + 1;
        Draw.setCurrentColor(0, 0);
        switch (stage) {
            case 0:
                for (int col = 0; col <= columns; col++) {
                    Draw.fillRectangle(col * 19 + shift, 0, 20 - shift + col, screenHeight);
                }
                break;
            case 1:
                for (int col = 0; col <= columns; col++) {
                    Draw.fillRectangle((columns - col) * 20, 0, col - columns + shift, screenHeight);
                }
                break;
        }
        return shift > 20 + columns;
    }

    /**
     * Applies the effect in specialEffect (1, 2 or 3) to every living enemy in the slots, with the
     * same damage for each, then clears specialEffect so it acts once. Effect 1 stops an enemy, 2
     * raises it and 3 only changes its state, each with its own state number and visual effect id.
     */
    public final void applySpecialAttack() {
        super.pendingSpawn.clear();
        if (super.gameMode == 2) {
            // The halved value is written back into specialDamage, so it is the value both the
            // loop and any later reader see: 40 becomes 20.
            super.specialDamage /= 2;
        }
        for (int slot = 0; slot < 15; slot++) {
            int slotIndex = CUnionInfo.slots[slot].index;
            switch (CUnionInfo.slots[slot].type) {
                case 2:
                case 3:
                    if (super.type2Enemies[slotIndex].isAlive()) {
                        switch (super.specialEffect) {
                            case 1:
                                super.type2Enemies[slotIndex].stop();
                                super.type2Enemies[slotIndex].setState(10, true);
                                super.type2Enemies[slotIndex].spawnEffect(37);
                                break;
                            case 2:
                                super.type2Enemies[slotIndex].raise();
                                super.type2Enemies[slotIndex].setState(11, true);
                                super.type2Enemies[slotIndex].spawnEffect(31);
                                break;
                            case 3:
                                super.type2Enemies[slotIndex].setState(12, true);
                                super.type2Enemies[slotIndex].spawnEffect(38);
                                break;
                        }
                        super.type2Enemies[slotIndex].applyDamage(super.specialDamage, 0);
                    }
                    break;
                case 4:
                case 5:
                    if (super.type4Enemies[slotIndex].isAlive()) {
                        switch (super.specialEffect) {
                            case 1:
                                super.type4Enemies[slotIndex].stop();
                                super.type4Enemies[slotIndex].setState(25, true);
                                super.type4Enemies[slotIndex].spawnEffect(37);
                                break;
                            case 2:
                                super.type4Enemies[slotIndex].raise();
                                super.type4Enemies[slotIndex].setState(26, true);
                                super.type4Enemies[slotIndex].spawnEffect(31);
                                break;
                            case 3:
                                super.type4Enemies[slotIndex].setState(27, true);
                                super.type4Enemies[slotIndex].spawnEffect(38);
                                break;
                        }
                        super.type4Enemies[slotIndex].applyDamage(super.specialDamage, 0);
                    }
                    break;
                case 6:
                case 7:
                    if (super.type6Enemies[slotIndex].isAlive()) {
                        switch (super.specialEffect) {
                            case 1:
                                super.type6Enemies[slotIndex].stop();
                                super.type6Enemies[slotIndex].setState(39, true);
                                super.type6Enemies[slotIndex].spawnEffect(37);
                                break;
                            case 2:
                                super.type6Enemies[slotIndex].raise();
                                super.type6Enemies[slotIndex].setState(40, true);
                                super.type6Enemies[slotIndex].spawnEffect(31);
                                break;
                            case 3:
                                super.type6Enemies[slotIndex].setState(41, true);
                                super.type6Enemies[slotIndex].spawnEffect(38);
                                break;
                        }
                        super.type6Enemies[slotIndex].applyDamage(super.specialDamage, 0);
                    }
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    if (super.type8Enemies[slotIndex].isAlive()) {
                        switch (super.specialEffect) {
                            case 1:
                                super.type8Enemies[slotIndex].stop();
                                super.type8Enemies[slotIndex].setState(56, true);
                                super.type8Enemies[slotIndex].spawnEffect(37);
                                break;
                            case 2:
                                super.type8Enemies[slotIndex].raise();
                                super.type8Enemies[slotIndex].setState(57, true);
                                super.type8Enemies[slotIndex].spawnEffect(31);
                                break;
                            case 3:
                                super.type8Enemies[slotIndex].setState(58, true);
                                super.type8Enemies[slotIndex].spawnEffect(38);
                                break;
                        }
                        super.type8Enemies[slotIndex].applyDamage(super.specialDamage, 0);
                    }
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    if (super.type12Enemies[slotIndex].isAlive()) {
                        switch (super.specialEffect) {
                            case 1:
                                super.type12Enemies[slotIndex].stop();
                                super.type12Enemies[slotIndex].setState(73, true);
                                super.type12Enemies[slotIndex].spawnEffect(37);
                                break;
                            case 2:
                                super.type12Enemies[slotIndex].raise();
                                super.type12Enemies[slotIndex].setState(74, true);
                                super.type12Enemies[slotIndex].spawnEffect(31);
                                break;
                            case 3:
                                super.type12Enemies[slotIndex].setState(75, true);
                                super.type12Enemies[slotIndex].spawnEffect(38);
                                break;
                        }
                        super.type12Enemies[slotIndex].applyDamage(super.specialDamage, 0);
                    }
                    break;
                case 16:
                case 17:
                    if (super.type16Enemies[slotIndex].isAlive()) {
                        switch (super.specialEffect) {
                            case 1:
                                super.type16Enemies[slotIndex].stop();
                                super.type16Enemies[slotIndex].setState(88, true);
                                super.type16Enemies[slotIndex].spawnEffect(37);
                                break;
                            case 2:
                                super.type16Enemies[slotIndex].raise();
                                super.type16Enemies[slotIndex].setState(89, true);
                                super.type16Enemies[slotIndex].spawnEffect(31);
                                break;
                            case 3:
                                super.type16Enemies[slotIndex].setState(90, true);
                                super.type16Enemies[slotIndex].spawnEffect(38);
                                break;
                        }
                        super.type16Enemies[slotIndex].applyDamage(super.specialDamage, 0);
                    }
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                    if (super.type18Enemies[slotIndex].isAlive()) {
                        switch (super.specialEffect) {
                            case 1:
                                super.type18Enemies[slotIndex].stop();
                                super.type18Enemies[slotIndex].setState(106, true);
                                super.type18Enemies[slotIndex].spawnEffect(37);
                                break;
                            case 2:
                                super.type18Enemies[slotIndex].raise();
                                super.type18Enemies[slotIndex].setState(107, true);
                                super.type18Enemies[slotIndex].spawnEffect(31);
                                break;
                            case 3:
                                super.type18Enemies[slotIndex].setState(108, true);
                                super.type18Enemies[slotIndex].spawnEffect(38);
                                break;
                        }
                        super.type18Enemies[slotIndex].applyDamage(super.specialDamage, 0);
                    }
                    break;
                // The single kind-22 enemy reacts only to effect 2, but it takes the damage for
                // any effect and gets hitFlag 1.
                case 22:
                    if (super.type22Enemies[slotIndex].isAlive()) {
                        switch (super.specialEffect) {
                            case 2:
                                super.type22Enemies[slotIndex].raise();
                                super.type22Enemies[slotIndex].setState(117);
                                super.type22Enemies[slotIndex].spawnEffect(31);
                                break;
                        }
                        super.type22Enemies[slotIndex].applyDamage(super.specialDamage, 0);
                        super.type22Enemies[slotIndex].hitFlag = 1;
                    }
                    break;
                // Kind 23 is raised by effect 2; effects 1 and 3 make it choose a new action
                // instead.
                case 23:
                    if (super.type23Enemies[slotIndex].isAlive()) {
                        switch (super.specialEffect) {
                            case 2:
                                super.type23Enemies[slotIndex].raise();
                                super.type23Enemies[slotIndex].setState(153, true);
                                super.type23Enemies[slotIndex].spawnEffect(31);
                                break;
                            default:
                                super.type23Enemies[slotIndex].chooseAction();
                                break;
                        }
                        super.type23Enemies[slotIndex].applyDamage(super.specialDamage, 0);
                        super.type23Enemies[slotIndex].setHitFlag(1);
                    }
                    break;
                case 25:
                    if (super.type25Enemies[slotIndex].isAlive()) {
                        switch (super.specialEffect) {
                            case 1:
                                super.type25Enemies[slotIndex].stop();
                                super.type25Enemies[slotIndex].setState(138, true);
                                super.type25Enemies[slotIndex].spawnEffect(37);
                                break;
                            case 2:
                                super.type25Enemies[slotIndex].raise();
                                super.type25Enemies[slotIndex].setState(136, true);
                                super.type25Enemies[slotIndex].spawnEffect(31);
                                break;
                            case 3:
                                super.type25Enemies[slotIndex].setState(139, true);
                                super.type25Enemies[slotIndex].spawnEffect(38);
                                break;
                        }
                        super.type25Enemies[slotIndex].applyDamage(super.specialDamage, 0);
                    }
                    break;
            }
            // A spawn requested while handling this slot is served before the next slot.
            if (super.pendingSpawn.type != 0) {
                spawnObject(super.pendingSpawn.type);
                super.pendingSpawn.clear();
            }
        }
        super.specialEffect = 0;
    }

    /**
     * Swaps two random pairs in the seven-entry orderPool, then hands its entries out in slot
     * order as target tiles for the listed enemy kinds. The swaps keep the pool a permutation of 1
     * to 7, so the enemies that take part get distinct tiles. Kinds 22, 24, 36 and 44 keep their
     * targets.
     */
    public final void reshuffle() {
        int pos = 0;
        for (int round = 0; round < 2; round++) {
            int first = random(7);
            int second = random(7);
            int tmp = CUnionInfo.orderPool[first];
            CUnionInfo.orderPool[first] = CUnionInfo.orderPool[second];
            CUnionInfo.orderPool[second] = tmp;
        }
        for (int slot = 0; slot < 15; slot++) {
            switch (CUnionInfo.slots[slot].type) {
                case 2:
                case 3:
                    super.type2Enemies[CUnionInfo.slots[slot].index].targetTileX = CUnionInfo.orderPool[pos++];
                    break;
                case 4:
                case 5:
                    super.type4Enemies[CUnionInfo.slots[slot].index].targetTileX = CUnionInfo.orderPool[pos++];
                    break;
                case 6:
                case 7:
                    super.type6Enemies[CUnionInfo.slots[slot].index].targetTileX = CUnionInfo.orderPool[pos++];
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    super.type8Enemies[CUnionInfo.slots[slot].index].targetTileX = CUnionInfo.orderPool[pos++];
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    super.type12Enemies[CUnionInfo.slots[slot].index].targetTileX = CUnionInfo.orderPool[pos++];
                    break;
                case 16:
                case 17:
                    super.type16Enemies[CUnionInfo.slots[slot].index].targetTileX = CUnionInfo.orderPool[pos++];
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                    super.type18Enemies[CUnionInfo.slots[slot].index].targetTileX = CUnionInfo.orderPool[pos++];
                    break;
                case 23:
                    super.type23Enemies[CUnionInfo.slots[slot].index].targetTileX = CUnionInfo.orderPool[pos++];
                    break;
                case 25:
                    super.type25Enemies[CUnionInfo.slots[slot].index].targetTileX = CUnionInfo.orderPool[pos++];
                    break;
            }
        }
    }

    /**
     * checkProgress calls this for stage 18. Mode 0 unlocks modes 1 and 2, mode 2 unlocks mode 3,
     * and any other mode unlocks nothing.
     */
    public final void unlockModes() {
        switch (super.gameMode) {
            case 0:
                super.saveData.modeUnlocked[1] = 1;
                super.saveData.modeUnlocked[2] = 1;
                return;
            case 2:
                super.saveData.modeUnlocked[3] = 1;
                return;
        }
    }

    /**
     * Returns 2 when stateTimer is even and 4 when it is odd, including odd negative values, where
     * % gives -1 and the default case applies.
     */
    public final int alternateEnemyKind() {
        switch (super.stateTimer % 2) {
            case 0:
                return 2;
            default:
                return 4;
        }
    }

    /**
     * Two-part intro driven by introTimer. First the opening logo is centred on white for the
     * values -50 to 0. From 1 a background image is drawn, with the next image opening through
     * drawSpinImage for 1 to 25 and standing still afterwards. At 65 the speed is set, the save
     * written and the sound prompt (state -2) entered. Nothing is drawn until GameBase.graphics
     * exists.
     */
    public final void drawIntro() {
        if (GameBase.graphics == null) {
            return;
        }
        Draw.setCurrentColor(0, 0xFFFFFF);
        Draw.clearScreen();
        if (introTimer <= 0) {
            GameBase.graphics.drawImage(super.logoImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            introTimer++;
            return;
        }
        GameBase.graphics.drawImage(super.logoImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
        if (introTimer <= 25) {
            // Subtraction binds tighter than >>, so x is (screenWidth - imageWidth) / 2: 70 for a
            // 240-pixel screen and a 100-pixel image. Three sine periods run down the image.
            drawSpinImage(GameBase.graphics, introTimer, 25, true, super.logoImages[2], screenWidth - super.logoImages[2].getWidth() >> 1, screenHeight - super.logoImages[2].getHeight() >> 1, 3);
        } else {
            GameBase.graphics.drawImage(super.logoImages[2], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        // drawSpinImage leaves a one-line clip behind, so the full-screen clip is restored before
        // anything else is drawn.
        GameBase.graphics.setClip(0, 0, screenWidth, screenHeight);
        if (introTimer >= 65) {
            GameBase.gameSpeed = super.saveData.speedSetting + super.speedBonus;
            System.out.println(new StringBuffer("gameSpeed = ").append(GameBase.gameSpeed).toString());
            writeSave(1);
            changeState(-2, 0);
        }
        introTimer++;
    }

    /**
     * Draws a question centred near the middle and two answers in the bottom corners, on black;
     * onKeyAction maps -6 and 8 to sound on and -7 to sound off.
     */
    public final void drawSoundPrompt() {
        GameBase.graphics.setColor(0);
        GameBase.graphics.fillRect(0, 0, screenWidth, screenHeight);
        GameBase.graphics.setColor(0xFFFFFF);
        GameBase.graphics.drawString("\u662F\u5426\u5F00\u542F\u58F0\u97F3?", screenWidth >> 1, (screenHeight / 2) - 10, Graphics.HCENTER | Graphics.TOP);
        GameBase.graphics.drawString("\u662F", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        GameBase.graphics.drawString("\u5426", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * checkProgress calls this only when frameCount & 3 is 1, 2 or 3, so the arrow sits 2, 4 and
     * then 6 pixels right of screenWidth - 50 (x 192, 194, 196 on a 240-pixel screen), followed by
     * a frame without it.
     */
    public final void drawArrow() {
        int phase = super.frameCount & 3;
        Draw.drawImageRegion((screenWidth - 50) + phase + phase, screenHeight - 115, 39, 14, super.arrowImage, 72, 30, 7);
    }

    /**
     * Wipes the save to a new game but keeps the speed setting, the sound choice and the best
     * survival count, which are copied out first and written back afterwards. The new game unlocks
     * mode 0, equips weapon 1, fills mode 0's health and energy, puts every mode at stage 0 and
     * clears the stage flags before moving to returnState.
     */
    public final void resetProgress() {
        int savedSpeed = super.saveData.speedSetting;
        int savedSound = super.saveData.soundOn;
        int savedBestSurvivalCount = super.saveData.bestSurvivalCount;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 8; j++) {
                super.saveData.itemCounts[i][j] = 0;
            }
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 19; j++) {
                super.saveData.levelState[i][j] = 0;
            }
        }
        for (int i = 0; i < 4; i++) {
            super.saveData.modeUnlocked[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            super.saveData.modeScores[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            super.saveData.modeLastStage[i] = 0;
            super.saveData.unlockedLevel[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            super.saveData.modeCounters[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            super.saveData.health[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            super.saveData.energy[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            super.saveData.charge[i] = 0;
        }
        super.saveData.lastMode = 0;
        super.saveData.level = 0;
        super.saveData.experience = 0;
        super.saveData.skillPoints = 0;
        super.saveData.hpLevel = 0;
        super.saveData.mpLevel = 0;
        super.saveData.bossLevel = 0;
        super.saveData.money = 0;
        super.saveData.equippedWeapon = 0;
        super.saveData.armor = 0;
        super.saveData.potions = 0;
        super.saveData.elixirs = 0;
        super.saveData.keys = 0;
        super.saveData.gems = 0;
        super.saveData.playTime = 0;
        super.saveData.speedSetting = 0;
        super.saveData.soundOn = 0;
        super.saveData.bestSurvivalCount = 0;
        super.saveData.totalKills = 0;
        super.saveData.kicks = super.saveData.stamina = super.saveData.guards = super.saveData.dashes = 0;
        super.saveData.spins = super.saveData.rolls = super.saveData.jumps = 0;
        super.saveData.speedSetting = savedSpeed;
        super.saveData.soundOn = savedSound;
        super.saveData.bestSurvivalCount = savedBestSurvivalCount;
        super.saveData.modeUnlocked[0] = 1;
        super.saveData.equippedWeapon = 1;
        // hpLevel and mpLevel were just zeroed, so the level-0 rows of statTable give the starting
        // health and energy.
        super.saveData.health[0] = CUnionInfo.statTable[super.saveData.hpLevel].maxHealth;
        super.saveData.energy[0] = CUnionInfo.statTable[super.saveData.mpLevel].energyPerCharge;
        super.saveData.charge[0] = 0;
        for (int i = 0; i < 4; i++) {
            CUnionInfo.modeStage[i] = 0;
        }
        super.gameMode = 0;
        super.stageLength = 0;
        super.wave = 0;
        super.hitCount = 0;
        super.advanceWave = false;
        super.altAttackPoint = false;
        super.showArrow = false;
        super.waveCleared = false;
        super.inputLocked = false;
        super.chargeFlag = false;
        super.effectActive = false;
        changeState(super.returnState, 0);
    }

    /**
     * Moves to the stage's next wave, never past wave 3, and spawns its opening enemies.
     * spawnedCount and killCount are not reset here. The new wave's table is therefore read from
     * where spawnedCount stands, and its target is compared with the running kill count.
     */
    public final void nextWave() {
        if (++super.wave > 3) {
            super.wave = 3;
        }
        // The new wave's target is not met yet, so the arrow and the way on close again.
        super.waveCleared = false;
        super.showArrow = false;
        // waveId and both counts come from the stage's table, or from specialWaveTable for stages
        // 3, 10 and 13, as in startGame.
        super.waveId = CUnionInfo.stageInfo[CUnionInfo.modeStage[super.gameMode]].waveIds[super.wave];
        switch (CUnionInfo.modeStage[super.gameMode]) {
            case 3:
            case 10:
            case 13:
                super.waveTarget = CUnionInfo.specialWaveTable[super.waveId].targetCount;
                super.waveInitial = CUnionInfo.specialWaveTable[super.waveId].initialCount;
                break;
            default:
                super.waveTarget = CUnionInfo.waveTable[super.waveId].targetCount;
                super.waveInitial = CUnionInfo.waveTable[super.waveId].initialCount;
                break;
        }
        for (int slot = 0; slot < super.waveInitial; slot++) {
            if (spawnEnemy(0)) {
                super.spawnedCount++;
            }
        }
    }

    /**
     * Draws one frame of the level-up effect over the player, indexed by stateTimer. It draws one
     * letter's sprite parts at the player, a rising group (part range 39) and the image from
     * /lvup.png. When stateTimer reaches 13, level and skill points go up, health and energy
     * refill for the current stat levels and the state returns.
     */
    public final void drawLevelUp() {
        int timer = super.stateTimer;
        int baseX = player.x;
        int baseY = player.y;
        char letter = CUnionInfo.levelUpText[timer];
        // The rising group moves up by timer * (timer + 2): 3 pixels at timer 1, 15 at 3 and 168
        // at 12.
        int stepY = timer * (timer + 2);
        short startIdx = CUnionInfo.partRanges[letter].first;
        short endIdx = CUnionInfo.partRanges[letter].second;
        for (int i = startIdx; i <= endIdx; i++) {
            Draw.drawImageRegion((baseX - super.viewLeft) - CUnionInfo.spriteParts[i].offsetX, (baseY - CUnionInfo.spriteParts[i].offsetY) + 2, CUnionInfo.spriteParts[i].width, CUnionInfo.spriteParts[i].height, super.levelUpImage, CUnionInfo.spriteParts[i].srcX, CUnionInfo.spriteParts[i].srcY, 7);
        }
        short riseStart = CUnionInfo.partRanges[39].first;
        short riseEnd = CUnionInfo.partRanges[39].second;
        for (int i = riseStart; i <= riseEnd; i++) {
            Draw.drawImageRegion((baseX - super.viewLeft) - CUnionInfo.spriteParts[i].offsetX, (baseY - CUnionInfo.spriteParts[i].offsetY) - stepY, CUnionInfo.spriteParts[i].width, CUnionInfo.spriteParts[i].height, super.levelUpImage, CUnionInfo.spriteParts[i].srcX, CUnionInfo.spriteParts[i].srcY, 7);
        }
        short iconIndex = CUnionInfo.partRanges[38].first;
        try {
            // The icon image is read from its resource on every call; if reading fails, only the
            // icon is skipped.
            Draw.drawImageRegion(((baseX - super.viewLeft) - CUnionInfo.spriteParts[iconIndex].offsetX) - 10, (baseY - CUnionInfo.spriteParts[iconIndex].offsetY) - timer, 49, 13, Image.createImage("/lvup.png"), 0, 0, 7);
        } catch (IOException ex) {
        }
        // Setting levelingUp to false stops drawScene from calling this again, and levelUpImage is
        // dropped once the return state is set.
        if (timer >= 13) {
            super.saveData.level++;
            super.saveData.skillPoints++;
            player.setHealth(CUnionInfo.statTable[super.saveData.hpLevel].maxHealth);
            player.setEnergy(CUnionInfo.statTable[super.saveData.mpLevel].energyPerCharge);
            super.levelingUp = false;
            changeState(super.returnState, 0);
            super.levelUpImage = null;
        }
    }

    /**
     * Grants experience by the kind of the removed object; kinds with no case, such as 24, 36 and
     * 44, give nothing. The total is capped at 9999, so 9990 plus 35 stores 9999.
     */
    public final void addExperience(int type) {
        int points;
        switch (type) {
            case 2:
            case 4:
            case 6:
                points = 1;
                break;
            case 3:
                points = 2;
                break;
            case 5:
            case 16:
                points = 8;
                break;
            case 7:
            case 19:
            case 21:
                points = 7;
                break;
            case 8:
            case 10:
                points = 30;
                break;
            case 9:
            case 11:
                points = 35;
                break;
            case 12:
            case 14:
                points = 35;
                break;
            case 13:
            case 15:
                points = 25;
                break;
            case 17:
                points = 10;
                break;
            case 18:
                points = 5;
                break;
            case 20:
                points = 9;
                break;
            case 22:
                points = 50;
                break;
            case 23:
                points = 500;
                break;
            case 25:
                points = 60;
                break;
            default:
                points = 0;
                break;
        }
        if ((super.saveData.experience += points) >= 9999) {
            super.saveData.experience = 9999;
        }
    }

    /**
     * One frame of state 30. The level-up effect starts once the player reaches state 1, and
     * effect (4, 8) plays only once because levelingUp then stays set. Only the player is updated
     * while the whole scene is drawn, so every other object is drawn but not moved.
     */
    public final void updateLevelUp() {
        if (player.state == 1 && !super.levelingUp) {
            playEffect(4, 8);
            super.levelingUp = true;
        }
        player.update(player.getSlotIndex());
        drawScene();
    }

    /**
     * Survival score screen: black, its backdrop, and survivalCount in red near the centre. For
     * screenHeight 320 the text's y is (320 + 114) / 2 - 63 = 154.
     */
    public final void drawScore() {
        Draw.setCurrentColor(0, 0);
        Draw.clearScreen();
        drawScoreBackground();
        int y = (screenHeight + 114) / 2;
        String scoreText = new StringBuffer().append(super.survivalCount).toString();
        CUnionInfo.drawText((screenWidth / 2) - 5, y - 63, scoreText, 0xFF0000, 32);
    }

    /**
     * Counts the kind-18 pool members whose state is not 0, from 0 to 4, whether or not they sit
     * in a slot; updateSlots stores the count for the kind-22 enemy.
     */
    public final int countActiveType18Enemies() {
        int count = 0;
        for (int slot = 0; slot < 4; slot++) {
            if (super.type18Enemies[slot].state != 0) {
                count++;
            }
        }
        return count;
    }
}
