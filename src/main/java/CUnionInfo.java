import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game's shared state between GameBase and SoulSword: the state machine, keys and the confirm
 * dialog, the screens, the stage progress, the image fields, and the static tables.
 */
public abstract class CUnionInfo extends GameBase {

    // ---- state machine and input ----

    public int gameState;
    public int previousState;
    public int returnState;
    public int stateTimer;
    public int frameCount;
    public int keyCode;
    /** True while a confirm dialog is open; keys then go to the screen's dialogKeyPressed. */
    public boolean altInput;
    /** Message index of the open confirm dialog. */
    public int dialogId;
    public int blinkOffset;
    public int soundState;
    public int speedBonus;
    public boolean loadingStarted;
    public boolean resourcesLoaded;
    public boolean spritesLoaded;
    public boolean introSkipped;
    public boolean menuOpen;
    public int startTime;
    public boolean showingHelp;
    public int helpLine;
    public boolean hasIntroStory;
    public boolean dialogEnded;
    public int chapter;
    public int episode;
    public boolean stopSoundOnKey;
    public boolean inputLocked;
    public boolean levelingUp;
    public boolean bonusFlag;
    public int dirtyFlag;
    public int stageIndex;
    public int showPrompt = 1;
    public int layoutMode;
    public int centerY;
    /**
     * Starts at 1. Background multiplies tile count and spacing by it, and 0 would draw no tiles
     * and leave a zero wrap period.
     */
    public int tileRepeat = 1;
    public int cameraY;
    public int rightMargin;

    // ---- stage and wave progress ----

    public int gameMode;
    public int wave;
    public int waveId;
    public int waveTarget;
    public int waveInitial;
    public boolean showArrow;
    public int killCount;
    public int spawnedCount;
    public int survivalCount;
    public int stageLength;
    public int hitCount;
    public int lastHitType;
    public int lastHitIndex;
    public int spawnToggle;

    // ---- screens ----

    public SoundPlayer soundPlayer;
    public int soundIndex;
    public Background background;
    public SixItemMenu menuScreen;
    public AboutScreen aboutScreen;
    public ModeMenu modeScreen;
    public OptionScreen optionScreen;
    public HelpScreen helpScreen;
    public UpgradeMenu upgradeScreen;
    public SkillMenu skillScreen;
    public ItemUseMenu itemScreen;
    public StatusBarScreen compactHud;
    public FourItemMenu pauseMenu;
    public DialogScene dialogScreen;
    public BattleEffectScreen stageIntroScreen;
    public ContinueScreen mainScreen;
    public TitleScene titleScreen;
    public EndingScene infoScreen;
    public LevelSelectMenu levelSelectScreen;
    public SkipIntroScreen storyScreen;
    public TransitionScreen gameOverScreen;

    // ---- images ----

    public ChunkedImageLoader loader;
    public ScreenBuffer screen = new ScreenBuffer();
    public Image[] logoImages;
    public Image levelUpImage;
    public Image hudImage;
    public Image arrowImage;
    public Image menuImage;
    public Image menuBackground;
    public Image menuText;
    public Image spriteSheet;
    public Image gaugeImage;
    public Image panelImage;
    public Image iconImage;
    public Image mapImage;
    public Image tileSheet;
    public Image layerImage;
    public Image battleSheet;
    public Image leftPortrait;
    public Image rightPortrait;
    public Image transitionImage;
    public Image backgroundImage;
    public Image topImage;
    public Image midImage;
    public Image bottomImage;
    public Image cloudImage;
    public Image doorImage;
    public Image doorOpenImage;
    public Image titleBuildings;
    public Image titleSheetA;
    public Image titleSheetB;
    public Image titleSheetC;
    public Image titleSheetD;
    public Image titleSheetE;
    public Image titleDoor;
    public Image titleLogo;
    public Image titleButtons;
    public Image titleGround;
    public Image baseSheet;
    public Image effectImage;
    public Image fixedSheet;
    public Image itemImage;
    public Image meleeImage;
    public Image sharedSheet;
    public Image sheet11296Palette2;
    public Image sheet11296Palette3;
    public Image sheet11296Palette4;
    public Image sheet11296Palette5;
    public Image sheet11296Palette6;
    public Image sheet11296Palette7;
    public Image sheet13645Palette2;
    public Image sheet13645Palette3;
    public Image sheet14621Palette4;
    public Image sheet14621Palette5;
    public Image sheet16276Palette6;
    public Image sheet16276Palette7;
    public Image sheet17884Palette10;
    public Image sheet17884Palette11;
    public Image sheet17884Palette8;
    public Image sheet17884Palette9;
    public Image sheet200000;
    public Image sheet200001;
    public Image sheet21301;
    public Image sheet22380Palette12;
    public Image sheet22380Palette13;
    public Image sheet22380Palette14;
    public Image sheet22380Palette15;
    public Image sheet40299;
    public Image sheet54603Palette16;
    public Image sheet54603Palette17;
    public Image sheet55952Palette18;
    public Image sheet55952Palette19;
    public Image sheet55952Palette20;
    public Image sheet55952Palette21;
    public Image sheet57020;
    public Image sheet59162;
    public Image sheet69687;
    public Image sheet72044;
    public Image sheet72305;
    public Image shotImage;
    public Image skillImage;
    public Image specialImage;
    public Image uiSheet;

    // ---- GameBase glue: SoulSword runs the frame, pauses and resumes ----

    public abstract void update();

    public abstract void pauseGame();

    public abstract void resumeGame();

    /**
     * Each render call runs exactly one frame through update.
     */
    public void render() {
        update();
    }

    public void onHideNotify() {
        pauseGame();
    }

    public void onShowNotify() {
        resumeGame();
    }

    /**
     * Enters state s; next is where a transitional state goes when it ends. Entering the loading
     * state 22 lets its loader thread start again.
     */
    public final synchronized void changeState(int s, int next) {
        // The state being left is kept in previousState. stateTimer restarts so timed screens
        // count from entry.
        previousState = gameState;
        gameState = s;
        returnState = next;
        stateTimer = 0;
        if (s == 22) {
            loadingStarted = false;
        }
    }

    public final void updateTimers() {
        frameCount++;
        stateTimer++;
    }

    /** The menu cursors bob between 0 and 1. */
    public final void updateMenuAnimation() {
        // frameCount >> 2 changes every 4 frames, and & 1 alternates. Frames 0..3 give 0, frames
        // 4..7 give 1, and so on.
        blinkOffset = (frameCount >> 2) & 1;
    }

    /** Returning to the main menu highlights row 1. */
    public final void endScene() {
        menuScreen.cursor = 1;
    }

    // ---- confirm dialog and menu frames ----

    /** Opens confirm dialog id: keys go to the screen's dialogKeyPressed until it closes. */
    public final void showDialog(int id) {
        dialogId = id;
        altInput = true;
    }

    /** Starts a menu frame on a black screen. */
    public final void beginFrame() {
        Draw.setCurrentColor(0, 0);
        Draw.clearScreen();
    }

    /** Ends a menu frame: draws the open confirm dialog over it. */
    public final void endPaint() {
        if (!altInput) {
            return;
        }
        // The box keeps 20 px on each side and is centred vertically. A 240x320 screen gives a
        // 200x60 box at (20, 130).
        int w = screenWidth - 40;
        int h = 60;
        int x = 20;
        int y = (screenHeight - h) / 2;
        GameBase.graphics.setColor(0x000000);
        GameBase.graphics.fillRect(x, y, w, h);
        GameBase.graphics.setColor(0xFFFFFF);
        // drawRect covers w + 1 pixels, so w - 1 and h - 1 keep the border on the filled area.
        GameBase.graphics.drawRect(x, y, w - 1, h - 1);
        drawText(x + 6, y + 6, dialogId, 0xFFFFFF, w - 12, 0, 3, 0, 16);
    }

    /** Tutorial page id is shown in place of play until key 0 closes it. */
    public final void showTutorial(int id) {
        helpLine = id;
        showingHelp = true;
    }

    public final void drawHelpText() {
        beginFrame();
        int w = screenWidth - 40;
        int y = 20;
        for (int i = 0; i < 6; i++) {
            y += drawText(20, y, helpLines[helpLine][i].x, 0xFFFFFF, w, helpLines[helpLine][i].y, 6, 0, helpLineHeight + 2);
        }
        GameBase.graphics.setColor(0xFFFFFF);
        // A page counter such as "3 / 30", centred 35 px above the bottom.
        GameBase.graphics.drawString(new StringBuffer(String.valueOf(helpLine + 1)).append(" / ").append(helpLines.length).toString(), screenWidth >> 1, screenHeight - 35, Graphics.HCENTER | Graphics.TOP);
    }

    /** Loading: a bar that fills with the frames spent in state 22. */
    public final void drawLoading() {
        beginFrame();
        int w = screenWidth - 60;
        GameBase.graphics.setColor(0xFFFFFF);
        GameBase.graphics.drawRect(30, screenHeight / 2 - 4, w, 8);
        // The fill grows 4 px per frame modulo w + 1. With w 180 it is full at frame 45, and frame
        // 46 starts again at 3.
        GameBase.graphics.fillRect(30, screenHeight / 2 - 4, (stateTimer * 4) % (w + 1), 8);
    }

    /** The paused screen under the "pause" text. */
    public final void drawPauseOverlay() {
        beginFrame();
    }

    /** The frame around the survival score. */
    public final void drawScoreBackground() {
        // On a 320 px screen y = 217 - 80 = 137.
        int y = (screenHeight + 114) / 2 - 80;
        GameBase.graphics.setColor(0xFF0000);
        GameBase.graphics.drawRect(screenWidth / 2 - 50, y, 100, 30);
    }

    /** Per-frame step of a slide that covers distance in steps frames. */
    public final int slideStep(int distance, int steps) {
        // Integer division: 100 px over 3 steps moves 33 per frame, 99 in all. steps must be
        // nonzero.
        return distance / steps;
    }

    /** Width of a width-wide strip starting at x that shows left of limit. */
    public final int clampExtent(int x, int width, int limit) {
        // Goes negative once x passes limit. x 100, width 50 and limit 120 give 20.
        return Math.min(width, limit - x);
    }

    /** Width of the right part of a width-wide strip starting at x that shows right of limit. */
    public final int clampSpan(int x, int width, int limit) {
        // Always between 0 and width. x 100, width 50 and limit 120 give 30.
        return Math.max(0, Math.min(width, x + width - limit));
    }

    // ---- stage events ----

    /** A stage of modes 0, 2 and 3 starts: its story stages open with their dialog. */
    public final void onStageStart() {
        episode = 0;
        // A negative chapter means no dialog. chapter is then set to 0, which is still a valid
        // dialogRanges row.
        chapter = storyChapter(modeStage[gameMode]);
        hasIntroStory = chapter >= 0;
        if (chapter < 0) {
            chapter = 0;
        }
    }

    /** The last wave is cleared: the closing dialog follows, and its first key stops the sound. */
    public final void onStageCleared() {
        // Episode 1 picks the second dialogRanges entry of the chapter.
        episode = 1;
        stopSoundOnKey = true;
    }

    /** Story stages 2, 6, 9, 12 and 18 are chapters 0..4; other stages have no dialog (-1). */
    public static final int storyChapter(int stage) {
        switch (stage) {
            case 2:
                return 0;
            case 6:
                return 1;
            case 9:
                return 2;
            case 12:
                return 3;
            case 18:
                return 4;
        }
        return -1;
    }

    /** After a stage clear: the next stage of the mode opens on the map. */
    public final void recordStageClear() {
        // Stage 18 is the last that can be unlocked, and the unlocked level only ever rises.
        int next = modeStage[gameMode] + 1;
        if (next <= 18 && saveData.unlockedLevel[gameMode] < next) {
            saveData.unlockedLevel[gameMode] = next;
        }
    }

    /** End of a survival run: the best count is kept and saved. */
    public final void prepareResult(int fromState) {
        // The save is written on every call, even when the best count is unchanged.
        if (survivalCount > saveData.bestSurvivalCount) {
            saveData.bestSurvivalCount = survivalCount;
        }
        writeSave(1);
    }

    // ---- sound ----

    public final void playEffect(int sound, int priority) {
        // soundIndex is set even when nothing plays.
        soundIndex = sound;
        if (saveData.soundOn != 0 && soundPlayer != null) {
            soundPlayer.play();
        }
    }

    public final void playEffect(int sound, int priority, int loop) {
        playEffect(sound, priority);
    }

    public final void stopAudio() {
        soundPlayer.stop();
    }

    // ---- resources ----

    /**
     * Mode 1 (start-up) and mode 3 (before each stage) read the tables and the text from the data
     * file; mode 0 gives the save data the new-game values. False when the file can't be read.
     */
    public final boolean loadData(String path, int mode) {
        if (mode == 0) {
            // The save: record 1 of the record store path, or the new-game values when there is none.
            saveData = new SaveData();
            try {
                RecordStore store = RecordStore.openRecordStore(path, true);
                // Only record 1 is read. A store that exists but holds no records falls through to
                // the new-game values.
                if (store.getNumRecords() > 0) {
                    // With a null output stream, transfer reads, overwriting the fresh SaveData
                    // field by field.
                    transfer(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))), null);
                    store.closeRecordStore();
                    return true;
                }
                store.closeRecordStore();
            } catch (Exception e) {
                // Any failure, a short record included, starts again from a fresh SaveData, so a
                // half-read save is dropped.
                saveData = new SaveData();
            }
            // New game: speed 50, mode 0 open and weapon level 1. Health and energy are full for
            // the current hpLevel and mpLevel, which at level 0 means 600 and 30.
            saveData.speedSetting = 50;
            saveData.modeUnlocked[0] = 1;
            saveData.equippedWeapon = 1;
            saveData.health[0] = statTable[saveData.hpLevel].maxHealth;
            saveData.energy[0] = statTable[saveData.mpLevel].energyPerCharge;
            // Reports success even when no save existed.
            return true;
        }
        // The stage about to be built has no dialog until onStageStart finds one.
        hasIntroStory = false;
        // Clears nothing else. The tables from the last read stay until each one is replaced
        // below.
        openResource(path);
        if (resourceStream == null) {
            return false;
        }
        // Each table is a 16-bit count followed by its records, with no markers between tables.
        // The read order here must match the file exactly, and one short or extra field shifts
        // everything after it.
        spriteParts = new SpriteFrameData[readShort()];
        for (int i = 0; i < spriteParts.length; i++) {
            readFrame(spriteParts[i] = new SpriteFrameData());
        }
        moveTable = new PlayerAction[readShort()];
        for (int i = 0; i < moveTable.length; i++) {
            PlayerAction a = moveTable[i] = new PlayerAction();
            // frames has the fixed length PlayerAction gives it, and the file holds that many
            // frame records for every action.
            for (int k = 0; k < a.frames.length; k++) {
                // Signed fields are cast to short and unsigned ones to char. Both keep the low 16
                // bits of the value read.
                a.frames[k].dx = (short) readShort();
                a.frames[k].dy = (short) readShort();
                a.frames[k].z = (short) readShort();
                a.frames[k].frameCode = (char) readShort();
                a.frames[k].effectOffset = (char) readShort();
            }
            a.length = (char) readShort();
            a.hitFrameMask = (char) readShort();
            a.stunFrames = (char) readShort();
            a.state = (char) readShort();
        }
        spriteTable = readFrameGroups();
        partTable = readParts();
        animations = new EnemyAction[readShort()];
        for (int i = 0; i < animations.length; i++) {
            EnemyAction a = animations[i] = new EnemyAction();
            for (int k = 0; k < a.frames.length; k++) {
                a.frames[k].step = (short) readShort();
                a.frames[k].boxIndex = (char) readShort();
                a.frames[k].heightOffset = (char) readShort();
            }
            a.attackMask = (short) readShort();
            a.frameCount = (char) readShort();
            a.flag = (char) readShort();
        }
        enemyFrames = readFrameGroups();
        enemySprites = readParts();
        actions = new EffectAction[readShort()];
        for (int i = 0; i < actions.length; i++) {
            EffectAction a = actions[i] = new EffectAction();
            for (int k = 0; k < a.frames.length; k++) {
                a.frames[k].step = (short) readShort();
                a.frames[k].heightOffset = (short) readShort();
                a.frames[k].spriteId = (short) readShort();
            }
            a.startX = (short) readShort();
            a.startY = (short) readShort();
            a.span = (short) readShort();
            a.length = (char) readShort();
            a.effectMask = (char) readShort();
        }
        sprites = new SpriteBank[readShort()];
        for (int i = 0; i < sprites.length; i++) {
            SpriteBank b = sprites[i] = new SpriteBank();
            for (int k = 0; k < b.parts.length; k++) {
                FrameData p = b.parts[k];
                // sheetId is the only 32-bit field of a part.
                p.sheetId = readInt32();
                p.width = (char) readShort();
                p.height = (char) readShort();
                p.srcX = (char) readShort();
                p.srcY = (char) readShort();
                p.offsetX = (short) readShort();
                p.offsetY = (short) readShort();
            }
            b.partCount = (char) readShort();
        }
        bgLayers = new FrameSet[readShort()];
        for (int i = 0; i < bgLayers.length; i++) {
            FrameSet l = bgLayers[i] = new FrameSet();
            for (int k = 0; k < l.tiles.length; k++) {
                readFrame(l.tiles[k]);
            }
            l.parallax = (short) readShort();
            l.tileCount = (short) readShort();
            l.spacing = (short) readShort();
            l.speed = (short) readShort();
        }
        waveTable = new Wave[readShort()];
        for (int i = 0; i < waveTable.length; i++) {
            Wave w = waveTable[i] = new Wave();
            for (int k = 0; k < w.spawns.length; k++) {
                w.spawns[k] = readInt32();
            }
            w.targetCount = (char) readShort();
            w.initialCount = (char) readShort();
        }
        specialWaveTable = new SpecialWave[readShort()];
        for (int i = 0; i < specialWaveTable.length; i++) {
            SpecialWave w = specialWaveTable[i] = new SpecialWave();
            for (int k = 0; k < w.spawns.length; k++) {
                w.spawns[k] = readInt32();
            }
            w.targetCount = (char) readShort();
            w.initialCount = (char) readShort();
        }
        stageResources = new SlotArray[readShort()];
        for (int i = 0; i < stageResources.length; i++) {
            SlotArray r = stageResources[i] = new SlotArray();
            for (int k = 0; k < r.slots.length; k++) {
                // Four 32-bit values per slot, in the argument order of set.
                r.slots[k].set(readInt32(), readInt32(), readInt32(), readInt32());
            }
            r.count = readInt32();
            r.head = readInt32();
        }
        int count = readShort();
        for (int i = 0; i < count; i++) {
            // Each text is a length followed by that many UTF-16 units. Entry i lands in lines[i],
            // so the count must not exceed the length of lines.
            char[] text = new char[readShort()];
            for (int k = 0; k < text.length; k++) {
                text[k] = (char) readShort();
            }
            GameDialogText.lines[i] = new String(text);
        }
        // A read that failed has already closed the stream.
        return closeResource();
    }

    /**
     * File order: srcX, srcY, width, height, y, offsetY, offsetX. Used for spriteParts and for the
     * bgLayers tiles.
     */
    private static void readFrame(SpriteFrameData f) {
        f.srcX = (char) readShort();
        f.srcY = (char) readShort();
        f.width = (char) readShort();
        f.height = (char) readShort();
        f.y = (char) readShort();
        f.offsetY = (char) readShort();
        f.offsetX = (short) readShort();
    }

    /**
     * Reads spriteTable and enemyFrames: a count, then per group its fixed parts, the hit span,
     * the body span and the part count.
     */
    private static FrameGroup[] readFrameGroups() {
        FrameGroup[] table = new FrameGroup[readShort()];
        for (int i = 0; i < table.length; i++) {
            FrameGroup g = table[i] = new FrameGroup();
            for (int k = 0; k < g.parts.length; k++) {
                g.parts[k].offsetX = (short) readShort();
                g.parts[k].offsetY = (short) readShort();
                g.parts[k].spriteId = (char) readShort();
            }
            g.hitLeft = (short) readShort();
            g.hitRight = (short) readShort();
            g.bodyLeft = (short) readShort();
            g.bodyRight = (short) readShort();
            g.partCount = (char) readShort();
        }
        return table;
    }

    /**
     * Reads partTable and enemySprites: a count, then per part four 16-bit fields and a 32-bit
     * imageId.
     */
    private static ImagePart[] readParts() {
        ImagePart[] table = new ImagePart[readShort()];
        for (int i = 0; i < table.length; i++) {
            ImagePart p = table[i] = new ImagePart();
            p.srcX = (char) readShort();
            p.srcY = (char) readShort();
            p.width = (char) readShort();
            p.height = (char) readShort();
            p.imageId = readInt32();
        }
        return table;
    }

    /** Writes the save data as record (1) of the record store soulsword.sav. */
    public final void writeSave(int record) {
        // A failure is only printed, and play goes on with the unsaved data in memory.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            transfer(null, new DataOutputStream(bytes));
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("soulsword.sav", true);
            // An empty store gets its first record, which takes id 1. Later saves overwrite record
            // number record.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(record, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("save error: " + e);
        }
    }

    /** Reads every save field from in, or writes it to out when in is null; one order for both. */
    private void transfer(DataInputStream in, DataOutputStream out) throws IOException {
        // Field order is the save format, and there are no markers. Reordering, adding or removing
        // a field shifts every later field, so an older save reads into the wrong fields or ends
        // early.
        SaveData s = saveData;
        for (int i = 0; i < 4; i++) {
            sync(in, out, s.itemCounts[i]);
            sync(in, out, s.levelState[i]);
        }
        // These are the SaveData arrays themselves, so a read fills them in place and needs no
        // copy back.
        int[][] perMode = {s.modeUnlocked, s.modeScores, s.modeLastStage, s.modeCounters, s.health, s.energy, s.charge, s.unlockedLevel};
        for (int i = 0; i < perMode.length; i++) {
            sync(in, out, perMode[i]);
        }
        // The scalars go through a temporary array. When writing, the array carries the current
        // values out. When reading, sync fills it and the assignments below copy it back. Both
        // directions use this one order.
        int[] v = {s.lastMode, s.level, s.experience, s.skillPoints, s.hpLevel, s.mpLevel, s.bossLevel, s.money, s.equippedWeapon,
            s.armor, s.potions, s.elixirs, s.keys, s.gems, s.playTime, s.speedSetting, s.soundOn, s.bestSurvivalCount, s.totalKills,
            s.unlocked, s.kicks, s.stamina, s.guards, s.dashes, s.spins, s.rolls, s.jumps};
        sync(in, out, v);
        s.lastMode = v[0];
        s.level = v[1];
        s.experience = v[2];
        s.skillPoints = v[3];
        s.hpLevel = v[4];
        s.mpLevel = v[5];
        s.bossLevel = v[6];
        s.money = v[7];
        s.equippedWeapon = v[8];
        s.armor = v[9];
        s.potions = v[10];
        s.elixirs = v[11];
        s.keys = v[12];
        s.gems = v[13];
        s.playTime = v[14];
        s.speedSetting = v[15];
        s.soundOn = v[16];
        s.bestSurvivalCount = v[17];
        s.totalKills = v[18];
        s.unlocked = v[19];
        s.kicks = v[20];
        s.stamina = v[21];
        s.guards = v[22];
        s.dashes = v[23];
        s.spins = v[24];
        s.rolls = v[25];
        s.jumps = v[26];
    }

    /**
     * Array lengths are not stored. A read only lines up if every array has the same length it had
     * when the save was written.
     */
    private static void sync(DataInputStream in, DataOutputStream out, int[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            if (in != null) {
                values[i] = in.readInt();
            } else {
                out.writeInt(values[i]);
            }
        }
    }

    /** The image /img/<name>.png, or null when it can't be read. */
    public static Image image(String name) {
        try {
            // Any failure, a missing file included, gives null instead of an exception.
            return Image.createImage("/img/" + name + ".png");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads image id into the field that draws it. Palette 999 is the image as stored; an enemy
     * sheet's other palettes are the colour variants of the enemy kinds it serves, which here
     * share the stored image.
     */
    public final boolean loadResource(int id, int palette) {
        // The file name is the decimal id, for example /img/7811.png.
        Image img = image(String.valueOf(id));
        if (img == null) {
            return false;
        }
        // An id not listed returns false even though its image was read.
        switch (id) {
            case 0: baseSheet = img; break;
            case 7811: uiSheet = img; break;
            case 59932: hudImage = img; break;
            case 67746: arrowImage = img; break;
            case 115044: levelUpImage = img; break;
            case 115350: itemImage = img; break;
            case 88151: tileSheet = img; break;
            case 68771: menuImage = img; break;
            // One id fills three fields by palette: 7 the gauge, 8 the icons, any other the panel.
            case 66673:
                switch (palette) {
                    case 7: gaugeImage = img; break;
                    case 8: iconImage = img; break;
                    default: panelImage = img; break;
                }
                break;
            case 94878: backgroundImage = img; break;
            case 89933: topImage = img; break;
            case 91051: midImage = img; break;
            case 86010: bottomImage = img; break;
            case 92876: cloudImage = img; break;
            case 114361: transitionImage = img; break;
            case 74928:
            case 76648:
            case 78778:
            case 80861:
            // Five ids share battleSheet and rightPortrait, and the last one loaded wins.
            case 82517: battleSheet = rightPortrait = img; break;
            case 84262: leftPortrait = img; break;
            case 103011: mapImage = img; break;
            case 41992:
            case 43653:
            case 45628:
            case 47086:
            case 48443:
            case 49699:
            case 52225: sharedSheet = img; break;
            case 200000: sheet200000 = img; break;
            case 200001: sheet200001 = img; break;
            case 72044: sheet72044 = img; break;
            case 72305: sheet72305 = img; break;
            case 40299: sheet40299 = img; break;
            case 53512: fixedSheet = img; break;
            case 57020: sheet57020 = img; break;
            case 21301: sheet21301 = img; break;
            case 59162: sheet59162 = img; break;
            case 69687: sheet69687 = img; break;
            // A palette not listed goes to the last field of its sheet.
            case 11296:
                switch (palette) {
                    case 2: sheet11296Palette2 = img; break;
                    case 3: sheet11296Palette3 = img; break;
                    case 4: sheet11296Palette4 = img; break;
                    case 5: sheet11296Palette5 = img; break;
                    case 6: sheet11296Palette6 = img; break;
                    default: sheet11296Palette7 = img; break;
                }
                break;
            case 13645:
                if (palette == 2) sheet13645Palette2 = img; else sheet13645Palette3 = img;
                break;
            case 14621:
                if (palette == 4) sheet14621Palette4 = img; else sheet14621Palette5 = img;
                break;
            case 16276:
                if (palette == 6) sheet16276Palette6 = img; else sheet16276Palette7 = img;
                break;
            case 17884:
                switch (palette) {
                    case 8: sheet17884Palette8 = img; break;
                    case 9: sheet17884Palette9 = img; break;
                    case 10: sheet17884Palette10 = img; break;
                    default: sheet17884Palette11 = img; break;
                }
                break;
            case 22380:
                switch (palette) {
                    case 12: sheet22380Palette12 = img; break;
                    case 13: sheet22380Palette13 = img; break;
                    case 14: sheet22380Palette14 = img; break;
                    default: sheet22380Palette15 = img; break;
                }
                break;
            case 54603:
                if (palette == 16) sheet54603Palette16 = img; else sheet54603Palette17 = img;
                break;
            case 55952:
                switch (palette) {
                    case 18: sheet55952Palette18 = img; break;
                    case 19: sheet55952Palette19 = img; break;
                    case 20: sheet55952Palette20 = img; break;
                    default: sheet55952Palette21 = img; break;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /** The id itself when the pack holds image id, else -1. */
    public final int findResource(int id) {
        // Only checks that the file is present and does not decode the image.
        return getClass().getResourceAsStream("/img/" + id + ".png") != null ? id : -1;
    }

    /** Drops the stage sheets before the next stage loads its own. */
    public final void releaseResources() {
        // Only the stage sheets go. The UI, HUD and play images stay loaded.
        sheet11296Palette2 = sheet11296Palette3 = sheet11296Palette4 = sheet11296Palette5 = sheet11296Palette6 = sheet11296Palette7 = null;
        sheet13645Palette2 = sheet13645Palette3 = sheet14621Palette4 = sheet14621Palette5 = null;
        sheet16276Palette6 = sheet16276Palette7 = null;
        sheet17884Palette8 = sheet17884Palette9 = sheet17884Palette10 = sheet17884Palette11 = null;
        sheet22380Palette12 = sheet22380Palette13 = sheet22380Palette14 = sheet22380Palette15 = null;
        sheet54603Palette16 = sheet54603Palette17 = null;
        sheet55952Palette18 = sheet55952Palette19 = sheet55952Palette20 = sheet55952Palette21 = null;
        sheet40299 = fixedSheet = sheet57020 = sheet21301 = sheet59162 = sheet69687 = sheet72305 = null;
        sheet200000 = sheet200001 = sheet72044 = sharedSheet = null;
        // Asks for the freed sheets' memory before the next stage loads its own images.
        System.gc();
    }

    /** After a stage: the dialog portraits go too. */
    public final void cleanup() {
        // Runs after a stage, so the next stage's dialog must load its portraits again.
        leftPortrait = rightPortrait = battleSheet = null;
        System.gc();
    }

    public final boolean initScreen() {
        // A 240 px wide screen gives centerX 120, range 120, tileWidth 30 and layout 1.
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        // The camera starts to follow once the fighter is half a screen past groundX.
        range = centerX;
        tileWidth = screenWidth / 8;
        // Screens narrower than 240 pixels take the compact layout 0, as the HUD does.
        layoutMode = screenWidth < 240 ? 0 : 1;
        return true;
    }

    /** The state the screens and entities share: the save data and the spawn request. */
    public final boolean initResources() {
        saveData = new SaveData();
        pendingSpawn = new SpawnRequest();
        return true;
    }

    /** The logos state 1 shows, and the menus' part sheet. */
    public final void prepare() {
        logoImages = new Image[] {image("logo0"), image("logo1"), image("logo2")};
        spriteSheet = image("spriteSheet");
    }

    /** The play images, loaded once by the first stage load. */
    public final boolean loadResources() {
        layerImage = image("layerImage");
        effectImage = image("effectImage");
        meleeImage = image("meleeImage");
        skillImage = image("skillImage");
        specialImage = image("specialImage");
        shotImage = image("shotImage");
        // Only layerImage decides the result. The other play images may still be null.
        return layerImage != null;
    }

    // ---- save data ----

    public SaveData saveData;

    /**
     * Level of upgrade row i of the item screen (UpgradeMenu): 0 health, 1 energy, 2 weapon,
     * 3 armor.
     */
    public int getSkillLevel(int i) {
        // A row not listed reads as level 0.
        switch (i) {
            case 0:
                return this.saveData.hpLevel;
            case 1:
                return this.saveData.mpLevel;
            case 2:
                return this.saveData.equippedWeapon;
            case 3:
                return this.saveData.armor;
            default:
                return 0;
        }
    }

    /**
     * Raises upgrade row i of the item screen by one; UpgradeMenu spends the point.
     */
    public void upgradeSkill(int i) {
        // There is no upper bound here. statTable has 50 rows, so any level used to index it must
        // stay below 50. A row not listed changes nothing.
        switch (i) {
            case 0:
                this.saveData.hpLevel++;
                break;
            case 1:
                this.saveData.mpLevel++;
                break;
            case 2:
                this.saveData.equippedWeapon++;
                break;
            case 3:
                this.saveData.armor++;
                break;
        }
    }

    /**
     * Level of skill row i of the skill screen (SkillMenu), in the order of the fighter states
     * the skills unlock: 19 kicks, 21 stamina, 24 guards, 26 dashes, 30 spins, 36 rolls, 38 jumps.
     */
    public int getSkill(int i) {
        switch (i) {
            case 0:
                return this.saveData.kicks;
            case 1:
                return this.saveData.stamina;
            case 2:
                return this.saveData.guards;
            case 3:
                return this.saveData.dashes;
            case 4:
                return this.saveData.spins;
            case 5:
                return this.saveData.rolls;
            case 6:
                return this.saveData.jumps;
            default:
                return 0;
        }
    }

    /**
     * Raises skill row i of the skill screen by one; SkillMenu has already spent the point.
     */
    public void learnSkill(int i) {
        // A row not listed changes nothing.
        switch (i) {
            case 0:
                this.saveData.kicks++;
                break;
            case 1:
                this.saveData.stamina++;
                break;
            case 2:
                this.saveData.guards++;
                break;
            case 3:
                this.saveData.dashes++;
                break;
            case 4:
                this.saveData.spins++;
                break;
            case 5:
                this.saveData.rolls++;
                break;
            case 6:
                this.saveData.jumps++;
                break;
        }
    }

    // ---------------------------------------------------------------------------------------
    // The player, the entity pools, the pending spawn request and the world state the entities
    // read and write.
    // ---------------------------------------------------------------------------------------

    /** The player. SoulSword.createScreens builds it as new Fighter(this, soundPlayer). */
    public static Fighter player;

    // One pool per entity kind. The sizes are the search limits of SoulSword.spawnEnemy and
    // spawnObject and the loop bounds of resetEntities. loadSprites builds them.
    public MonsterActor[] type2Enemies;
    public ChargingMonster[] type4Enemies;
    public EnemyActor[] type6Enemies;
    public FighterAi[] type8Enemies;
    public MissileActor[] type12Enemies;
    public SecondaryActor[] type16Enemies;
    public Enemy[] type18Enemies;
    public MeleeEnemy[] type22Enemies;
    public RangedEnemy[] type23Enemies;
    public SkillMonster[] type24Enemies;
    public SoldierMonster[] type25Enemies;
    public ArrowEffect[] type26Objects;
    public Pickup[] type27Objects;
    public SpikeActor[] type28Objects;
    public EnemyUnit[] type29Objects;
    public Bullet2[] type30Objects;
    public SpriteEffect[] type31Objects;
    public Effect[] type32Objects;
    public Missile[] type35Objects;
    public HitEffectState[] type36Enemies;
    public Mover[] type37Objects;
    public EffectActor[] type41Objects;
    public Shot[] type42Objects;
    public Bullet[] type43Objects;
    public Arrow[] type44Enemies;

    /**
     * The spawn request an entity leaves with spawnEffect: the kind to place, where, a value for
     * the new object and its facing. SoulSword serves it with spawnObject(pendingSpawn.type)
     * and clears it; the new object reads its start from it.
     */
    public SpawnRequest pendingSpawn;

    // The camera's world x range and the ground band the entities walk in.
    public int viewLeft;
    public int viewRight;
    public int groundTop;
    public int groundBottom;
    /** Half the screen width: the HUD is laid out around it and the fighter is centred on it. */
    public int centerX;
    /** Screen width of one of the columns enemies are ordered into (Actor.getTileX divides by it). */
    public int tileWidth;

    // Special attacks: the fighter leaves the kind (1..3) and the damage when a special ends.
    public int specialEffect;
    public int specialDamage;
    /** Screen effect: 1 white flash, 2 black background, 3 freeze, 4 counter streak. */
    public int screenEffect;
    /** Set by the fighter when a chained attack should use the alternate attack point 28. */
    public boolean altAttackPoint;
    /** On while the fighter's combo counter is shown. */
    public boolean effectActive;
    /** Set by the fighter while the chain key is held; cleared by a chained attack. */
    public boolean chargeFlag;
    /** Set at impact moments (hits, shots); nothing reads it back. */
    public int cancelFlag;

    // Waves: waveCleared opens the way on, advanceWave asks SoulSword to move to the next wave,
    // and groundX is the world x where the current wave's arena begins (300 per wave).
    public boolean waveCleared;
    public boolean advanceWave;
    public int groundX;
    /** Distance from groundX at which the camera starts to follow the fighter. */
    public int range;
    /** How far short of groundX + 300 the camera stops. */
    public int groundOffset;
    /** Live type-18 enemies, refreshed before each type-22 update; the boss summons below 2. */
    public int type18Count;
    /** When set, every attack that reaches an enemy's outer span is countered. */
    public boolean alwaysHit;

    // Fighter input flags.
    public boolean stopWalk;
    public int pressCount;
    /** Chooses the closing state (33 or 35) of the fighter's screen-crossing special. */
    public boolean flagY;

    // Spawn options of some objects.
    public boolean mirrored;
    public int groundMode;
    public int stagePart;
    /** The x the type-22 boss last entered at. */
    public int spawnX;

    /**
     * Builds the entity pools once, on the loader thread. The enemies and some objects need the
     * player, which createScreens has built by then; the type-42 shots follow the type-23 boss.
     */
    public boolean loadSprites() {
        this.type2Enemies = new MonsterActor[4];
        this.type4Enemies = new ChargingMonster[4];
        this.type6Enemies = new EnemyActor[4];
        this.type8Enemies = new FighterAi[4];
        this.type12Enemies = new MissileActor[4];
        this.type16Enemies = new SecondaryActor[4];
        this.type18Enemies = new Enemy[4];
        this.type25Enemies = new SoldierMonster[4];
        for (int i = 0; i < 4; i++) {
            this.type2Enemies[i] = new MonsterActor(player);
            this.type4Enemies[i] = new ChargingMonster(player);
            this.type6Enemies[i] = new EnemyActor(player);
            this.type8Enemies[i] = new FighterAi(player);
            this.type12Enemies[i] = new MissileActor(player);
            this.type16Enemies[i] = new SecondaryActor(player);
            this.type18Enemies[i] = new Enemy(player);
            this.type25Enemies[i] = new SoldierMonster(player);
        }
        // Types 22, 23 and 24 have one instance each, so at most one of each is active.
        this.type22Enemies = new MeleeEnemy[] { new MeleeEnemy(player) };
        this.type23Enemies = new RangedEnemy[] { new RangedEnemy(player) };
        this.type24Enemies = new SkillMonster[] { new SkillMonster(player) };
        this.type36Enemies = new HitEffectState[2];
        for (int i = 0; i < 2; i++) {
            this.type36Enemies[i] = new HitEffectState(player);
        }
        this.type44Enemies = new Arrow[8];
        for (int i = 0; i < 8; i++) {
            this.type44Enemies[i] = new Arrow(player);
        }
        this.type26Objects = new ArrowEffect[10];
        for (int i = 0; i < 10; i++) {
            this.type26Objects[i] = new ArrowEffect(this);
        }
        this.type27Objects = new Pickup[4];
        this.type28Objects = new SpikeActor[4];
        this.type31Objects = new SpriteEffect[4];
        this.type32Objects = new Effect[4];
        for (int i = 0; i < 4; i++) {
            this.type27Objects[i] = new Pickup(this);
            this.type28Objects[i] = new SpikeActor(this);
            this.type31Objects[i] = new SpriteEffect(this);
            this.type32Objects[i] = new Effect(player);
        }
        this.type29Objects = new EnemyUnit[3];
        this.type42Objects = new Shot[3];
        for (int i = 0; i < 3; i++) {
            this.type29Objects[i] = new EnemyUnit(this);
            // Every shot is bound to the single type-23 boss, which must exist before this line.
            this.type42Objects[i] = new Shot(this.type23Enemies[0]);
        }
        this.type30Objects = new Bullet2[7];
        for (int i = 0; i < 7; i++) {
            this.type30Objects[i] = new Bullet2(this);
        }
        this.type35Objects = new Missile[6];
        this.type37Objects = new Mover[6];
        for (int i = 0; i < 6; i++) {
            this.type35Objects[i] = new Missile(player);
            this.type37Objects[i] = new Mover(this);
        }
        this.type41Objects = new EffectActor[5];
        this.type43Objects = new Bullet[5];
        for (int i = 0; i < 5; i++) {
            this.type41Objects[i] = new EffectActor(player);
            this.type43Objects[i] = new Bullet(this);
        }
        return true;
    }

    /** An entity takes slot record slot as kind type, instance index, drawn at depth. */
    public void placeActor(int slot, int type, int index, int depth) {
        // slot must be 0..14. Type 0 marks a slot free, so placing type 0 frees it.
        CUnionInfo.slots[slot].type = type;
        CUnionInfo.slots[slot].index = index;
        CUnionInfo.slots[slot].depth = depth;
    }

    /** Leaves a request to place an object of kind at x, y with value and facing. */
    public void spawnEffect(int kind, int x, int y, int value, int facing) {
        // There is one request. A second call before SoulSword serves the first overwrites it.
        this.pendingSpawn.type = kind;
        this.pendingSpawn.x = x;
        this.pendingSpawn.y = y;
        this.pendingSpawn.value = value;
        this.pendingSpawn.facing = facing;
    }

    /** Whether the x spans left1..right1 and left2..right2 share a point. */
    public boolean overlaps(int left1, int right1, int left2, int right2) {
        // The ends are inclusive, so 0..10 and 10..20 overlap. Each span needs left <= right.
        return left1 <= right2 && left2 <= right1;
    }

    public int abs(int value) {
        return Math.abs(value);
    }

    /** Moves the camera so that world x centre is in the middle of the screen. */
    public void centerCamera(int centre) {
        // With centerX 120 on a 240 px screen, centre 500 gives the view 380..620.
        this.viewLeft = centre - this.centerX;
        this.viewRight = this.viewLeft + screenWidth;
    }

    /** While the way on is open and the fighter has not passed the centre, the camera holds there. */
    public void finishRound() {
        // centre equals centerX, so viewLeft becomes 0.
        centerCamera(this.centerX);
    }

    /** The fighter changed state: the frame is marked for drawScene, which clears the mark. */
    public void resetFrame() {
        this.dirtyFlag = 1;
    }

    /** A boss (type 22 or 23) has died: its removal, counted next, ends the wave. */
    public void resetBattle() {
        // Replaces any earlier target. With killCount 5 the target becomes 6.
        this.waveTarget = this.killCount + 1;
    }

    /** Draws a short text, e.g. a number, in white; anchor 64 ends it at x, any other starts it there. */
    public void drawLabel(int x, int y, String text, int anchor) {
        // drawText always gets anchor 0 here, so the x computed on this line is used as given.
        CUnionInfo.drawText(anchor == 64 ? x - GameBase.font.stringWidth(text) : x, y, text, 0xFFFFFF, 0);
    }

    /** Fills a rectangle with the packed colour rgb. */
    public void drawBox(int x, int y, int w, int h, int rgb) {
        GameBase.graphics.setColor(rgb);
        GameBase.graphics.fillRect(x, y, w, h);
    }

    /**
     * Draws HUD frame id of hudImage at x, y. With anchored the frame's offsets are subtracted
     * first, which places the right-hand corner pieces inside the screen edge.
     */
    public void drawFrame(int id, int x, int y, boolean anchored) {
        if (anchored) {
            x -= CUnionInfo.spriteParts[id].offsetX;
            y -= CUnionInfo.spriteParts[id].offsetY;
        }
        Draw.drawImageRegion(x, y, CUnionInfo.spriteParts[id].width, CUnionInfo.spriteParts[id].height, this.hudImage, CUnionInfo.spriteParts[id].srcX, CUnionInfo.spriteParts[id].srcY, 7);
    }

    // ---- static tables ----

    // ---- Tables read from the data file (minimum lengths in brackets) ----

    /** Player actions by state [46]; 5 frames each. */
    public static PlayerAction[] moveTable;

    /** Player frame definitions by frame code [81: code 'P' is read]. */
    public static FrameGroup[] spriteTable;

    /** Player image parts by Region.spriteId of spriteTable. */
    public static ImagePart[] partTable;

    /** Enemy actions by state [160]; 5 frames each. */
    public static EnemyAction[] animations;

    /** Enemy frame definitions by frame def of animations (0 draws nothing). */
    public static FrameGroup[] enemyFrames;

    /** Enemy image parts by Region.spriteId of enemyFrames. */
    public static ImagePart[] enemySprites;

    /** Effect and projectile actions by state [22]; 6 frames each. */
    public static EffectAction[] actions;

    /** Effect frame definitions [43: 1, 19 and 42 are read by Actor] and every hitSet of actions. */
    public static SpriteBank[] sprites;

    /** UI image parts [350]. */
    public static SpriteFrameData[] spriteParts;

    /** Background layers [68]: 0..59 from backgroundLayers, 63..67 from Background. */
    public static FrameSet[] bgLayers;

    /** Waves of the normal stages [31]: ids in stageInfo. */
    public static Wave[] waveTable;

    /** Waves of stages 3, 10 and 13 [3]: ids in stageInfo. */
    public static SpecialWave[] specialWaveTable;

    /** Resources of each stage [20]. */
    public static SlotArray[] stageResources;

    // ---- Tables filled here ----

    /**
     * Per stage 0..19: wave ids (3), title text, description text, map node kind, wave count,
     * length, ground top and ground bottom (both measured up from the bottom of the screen).
     * Stages 0, 1, 4, 5, 7, 8 and 11 have three waves; the others end after one. Stages 3, 10 and
     * 13 take their waves from specialWaveTable, the others from waveTable. Stage 19 is mode 1.
     */
    public static StageInfo[] stageInfo = {
        new StageInfo(0, 1, 2, 53, 93, 0, 3, 900, 80, 10),
        new StageInfo(3, 4, 5, 54, 94, 0, 3, 900, 80, 10),
        new StageInfo(6, 6, 6, 55, 95, 1, 1, 300, 80, 10),
        new StageInfo(0, 0, 0, 56, 96, 0, 1, 300, 80, 10),
        new StageInfo(7, 8, 9, 57, 97, 0, 3, 900, 80, 10),
        new StageInfo(10, 11, 12, 58, 98, 0, 3, 900, 80, 10),
        new StageInfo(13, 13, 13, 59, 99, 1, 1, 300, 80, 10),
        new StageInfo(14, 15, 16, 60, 100, 0, 3, 900, 80, 10),
        new StageInfo(17, 18, 19, 61, 101, 0, 3, 900, 80, 10),
        new StageInfo(20, 20, 20, 62, 102, 1, 1, 300, 80, 10),
        new StageInfo(1, 1, 1, 63, 103, 0, 1, 300, 80, 10),
        new StageInfo(21, 22, 23, 64, 104, 0, 3, 900, 80, 10),
        new StageInfo(24, 24, 24, 65, 105, 1, 1, 300, 80, 10),
        new StageInfo(2, 2, 2, 66, 106, 0, 1, 300, 80, 10),
        new StageInfo(25, 25, 25, 67, 107, 0, 1, 300, 80, 10),
        new StageInfo(26, 26, 26, 68, 108, 0, 1, 300, 80, 10),
        new StageInfo(27, 27, 27, 69, 109, 0, 1, 300, 80, 10),
        new StageInfo(28, 28, 28, 70, 110, 0, 1, 300, 80, 10),
        new StageInfo(29, 29, 29, 71, 111, 1, 1, 300, 80, 10),
        new StageInfo(30, 30, 30, 72, 112, 0, 1, 300, 80, 10)
    };

    /** Per stage: back, middle and front layer groups as (first bgLayers index, layer count). */
    public static StageLayers[] backgroundLayers = {
        new StageLayers(0, 1, 1, 1, 2, 1),
        new StageLayers(3, 1, 4, 1, 5, 1),
        new StageLayers(6, 1, 7, 1, 8, 1),
        new StageLayers(9, 1, 10, 1, 11, 1),
        new StageLayers(12, 1, 13, 1, 14, 1),
        new StageLayers(15, 1, 16, 1, 17, 1),
        new StageLayers(18, 1, 19, 1, 20, 1),
        new StageLayers(21, 1, 22, 1, 23, 1),
        new StageLayers(24, 1, 25, 1, 26, 1),
        new StageLayers(27, 1, 28, 1, 29, 1),
        new StageLayers(30, 1, 31, 1, 32, 1),
        new StageLayers(33, 1, 34, 1, 35, 1),
        new StageLayers(36, 1, 37, 1, 38, 1),
        new StageLayers(39, 1, 40, 1, 41, 1),
        new StageLayers(42, 1, 43, 1, 44, 1),
        new StageLayers(45, 1, 46, 1, 47, 1),
        new StageLayers(48, 1, 49, 1, 50, 1),
        new StageLayers(51, 1, 52, 1, 53, 1),
        new StageLayers(54, 1, 55, 1, 56, 1),
        new StageLayers(57, 1, 58, 1, 59, 1)
    };

    /** Scroll added to each bgLayers layer. */
    public static int[] layerScroll = new int[68];

    /** Inclusive ranges (first, second) of frames indexes. */
    public static ShortPoint[] partRanges = {
        new ShortPoint(0, 0),
        new ShortPoint(1, 1),
        new ShortPoint(2, 5),       // 2: the four corner pieces, one per menuOffsets row
        new ShortPoint(45, 60),     // 3: status panel
        new ShortPoint(61, 61),
        new ShortPoint(55, 56),     // 5: status panel parts drawn only when asked
        new ShortPoint(62, 62),
        new ShortPoint(63, 63),
        new ShortPoint(64, 64),
        new ShortPoint(65, 65),
        new ShortPoint(66, 66),
        new ShortPoint(67, 67),
        new ShortPoint(68, 69),     // 12: footer arrows
        new ShortPoint(70, 75),     // 13: upgrade menu
        new ShortPoint(76, 82),     // 14: skill menu
        new ShortPoint(83, 89),     // 15: skill menu
        new ShortPoint(90, 95),     // 16: item menu
        new ShortPoint(96, 99),     // 17: item menu
        new ShortPoint(100, 107),   // 18: the 8 item icons
        new ShortPoint(108, 108),
        new ShortPoint(109, 109),
        new ShortPoint(110, 115),   // 21..26: portraits
        new ShortPoint(116, 121),
        new ShortPoint(122, 127),
        new ShortPoint(128, 133),
        new ShortPoint(134, 139),
        new ShortPoint(140, 145),
        new ShortPoint(146, 146),
        new ShortPoint(147, 150),   // 28..30: continue screen
        new ShortPoint(151, 154),
        new ShortPoint(155, 158),
        new ShortPoint(180, 181),   // 31..37: level-up glyphs (levelUpText)
        new ShortPoint(182, 183),
        new ShortPoint(184, 185),
        new ShortPoint(186, 187),
        new ShortPoint(188, 189),
        new ShortPoint(190, 191),
        new ShortPoint(192, 193),
        new ShortPoint(194, 194),   // 38: level-up icon anchor
        new ShortPoint(195, 199),   // 39: level-up rising sprite
        new ShortPoint(267, 272)    // 40: level select panel
    };

    /** partRanges row of the level-up glyph for each stateTimer 0..13. */
    public static char[] levelUpText = {31, 32, 33, 34, 35, 36, 37, 31, 32, 33, 34, 35, 36, 37};

    /** Text rise of the combo counter for comboFrame 0..4 (second = y offset). */
    public static ShortPoint[] hitOffsetTable = {
        new ShortPoint(0, 0),
        new ShortPoint(0, -2),
        new ShortPoint(0, -4),
        new ShortPoint(0, -6),
        new ShortPoint(0, -8)
    };

    /** Positions of the four corner pieces (top-left, bottom-left, top-right, bottom-right). */
    public static Coord[] menuOffsets = {
        new Coord(0, 0),
        new Coord(0, 288),
        new Coord(208, 0),
        new Coord(208, 288)
    };

    /** Start points: x from the left of the view, y up from the bottom of the screen. */
    public static Coord[] launchPoints = {
        new Coord(30, 40),
        new Coord(70, 75),
        new Coord(110, 30),
        new Coord(150, 65),
        new Coord(190, 45),
        new Coord(210, 70),
        new Coord(120, 55)
    };

    /** Arrow start points: x right of the view, y up from the ground bottom. */
    public static Coord[] arrowOrigins = {
        new Coord(10, 10),
        new Coord(20, 20),
        new Coord(30, 30),
        new Coord(10, 40),
        new Coord(20, 50),
        new Coord(30, 60),
        new Coord(15, 25),
        new Coord(25, 45)
    };

    /** HUD ornament lines: 0..11, 12..19 and 20..49 are drawn in three colours. */
    public static CharRect[] hudLines = {
        new CharRect(41, 46, 62, 46),
        new CharRect(41, 46, 41, 83),
        new CharRect(3, 84, 201, 84),
        new CharRect(3, 84, 3, 97),
        new CharRect(66, 48, 200, 48),
        new CharRect(66, 48, 66, 60),
        new CharRect(66, 62, 200, 62),
        new CharRect(66, 62, 66, 74),
        new CharRect(66, 76, 115, 76),
        new CharRect(66, 76, 66, 83),
        new CharRect(120, 76, 200, 76),
        new CharRect(120, 76, 120, 83),
        new CharRect(62, 47, 62, 83),
        new CharRect(42, 83, 62, 83),
        new CharRect(201, 85, 201, 97),
        new CharRect(4, 97, 201, 97),
        new CharRect(200, 49, 200, 60),
        new CharRect(67, 60, 200, 60),
        new CharRect(200, 63, 200, 74),
        new CharRect(67, 74, 200, 74),
        new CharRect(66, 77, 66, 83),
        new CharRect(75, 77, 75, 83),
        new CharRect(84, 77, 84, 83),
        new CharRect(93, 77, 93, 83),
        new CharRect(102, 77, 102, 83),
        new CharRect(111, 77, 111, 83),
        new CharRect(70, 49, 70, 51),
        new CharRect(80, 49, 80, 51),
        new CharRect(90, 49, 90, 51),
        new CharRect(100, 49, 100, 51),
        new CharRect(110, 49, 110, 51),
        new CharRect(120, 49, 120, 51),
        new CharRect(130, 49, 130, 51),
        new CharRect(140, 49, 140, 51),
        new CharRect(150, 49, 150, 51),
        new CharRect(160, 49, 160, 51),
        new CharRect(170, 49, 170, 51),
        new CharRect(180, 49, 180, 51),
        new CharRect(190, 49, 190, 51),
        new CharRect(70, 63, 70, 65),
        new CharRect(80, 63, 80, 65),
        new CharRect(90, 63, 90, 65),
        new CharRect(100, 63, 100, 65),
        new CharRect(110, 63, 110, 65),
        new CharRect(120, 63, 120, 65),
        new CharRect(130, 63, 130, 65),
        new CharRect(140, 63, 140, 65),
        new CharRect(150, 63, 150, 65),
        new CharRect(160, 63, 160, 65),
        new CharRect(170, 63, 170, 65)
    };

    /** The 15 draw slots: type (entity kind, 0 = free), index (instance) and depth. */
    public static Triple[] slots = new Triple[15];

    static {
        // Every slot starts as type 0, which means free.
        for (int i = 0; i < 15; i++) {
            slots[i] = new Triple();
        }
    }

    /** Current stage 0..19 of each game mode. */
    public static int[] modeStage = new int[4];

    /** Draw orders handed out by reshuffle (refilled with 1..7; one per enemy slot). */
    public static int[] orderPool = new int[15];

    public static int[] slotData = new int[80];

    /**
     * Per upgrade level 0..49: maxHealth (by hpLevel), energyPerCharge = max energy (by mpLevel)
     * and staminaLimit = stamina limit (by armor).
     */
    public static UpgradeStats[] statTable = new UpgradeStats[50];

    static {
        for (int i = 0; i < 50; i++) {
            // Level 0 gives 600 health, 30 energy and a stamina limit of 10. Level 49 gives 2560,
            // 324 and 108.
            statTable[i] = new UpgradeStats(600 + 40 * i, 30 + 6 * i, 10 + 2 * i);
        }
    }

    /** Experience needed to leave each level 0..49 (rising). */
    public static int[] expTable = {
        20, 50, 90, 140, 200, 270, 350, 440, 540, 650,
        770, 900, 1040, 1190, 1350, 1520, 1700, 1890, 2090, 2300,
        2520, 2750, 2990, 3240, 3500, 3770, 4050, 4340, 4640, 4950,
        5270, 5600, 5940, 6290, 6650, 7020, 7400, 7790, 8190, 8600,
        9020, 9450, 9890, 10340, 10800, 11270, 11750, 12240, 12740, 13250
    };

    /** Damage by attack row 0..21 and skill level 0..5. */
    public static int[][] damageTable = {
        {2, 6, 12, 20, 30, 42},
        {2, 6, 12, 20, 30, 42},
        {3, 8, 15, 24, 35, 48},
        {3, 8, 15, 24, 35, 48},
        {3, 8, 15, 24, 35, 48},
        {4, 10, 18, 28, 40, 54},
        {4, 10, 18, 28, 40, 54},
        {4, 10, 18, 28, 40, 54},
        {2, 6, 12, 20, 30, 42},
        {2, 6, 12, 20, 30, 42},
        {3, 8, 15, 24, 35, 48},
        {3, 8, 15, 24, 35, 48},
        {4, 10, 18, 28, 40, 54},
        {4, 10, 18, 28, 40, 54},
        {3, 8, 15, 24, 35, 48},
        {3, 8, 15, 24, 35, 48},
        {4, 10, 18, 28, 40, 54},
        {4, 10, 18, 28, 40, 54},
        {5, 12, 21, 32, 45, 60},
        {5, 12, 21, 32, 45, 60},
        {6, 14, 24, 36, 50, 66},
        {6, 14, 24, 36, 50, 66}
    };

    /** Per-level values by row (8: damage to the kind-22 boss, 9: spike damage) and level 0..49. */
    public static int[][] levelTable = new int[10][50];

    static {
        for (int row = 0; row < 10; row++) {
            for (int level = 0; level < 50; level++) {
                // Row 8 at level 10 gives 10 + 8 + 20 = 38.
                levelTable[row][level] = 10 + row + 2 * level;
            }
        }
    }

    /**
     * Target state of a two-input combo (inputs 0 forward, 1 back, 2 and 3 the other keys);
     * 0 = no combo.
     */
    public static char[][] comboTable = {
        {26, 36, 0, 19},
        {24, 0, 0, 30},
        {0, 0, 0, 38},
        {0, 0, 0, 0}
    };

    /** Item kind given by the random kind-27 pickup for each roll 0..7. */
    public static int[] eventValues = {0, 1, 2, 3, 4, 5, 6, 7};

    /** Player level needed for each skill row 0..6. */
    public static int[] skillRequirements = {1, 3, 5, 8, 12, 16, 20};

    /** Player level needed to raise an upgrade from rank 0..5. */
    public static int[] skillLevelRequirements = {0, 5, 10, 15, 20, 25};

    /** Ranged enemy pattern: idleTicks = idle ticks before the attack, attack = attack (0, 1, 2 or 152). */
    public static AttackStep[] attackPattern = {
        new AttackStep(20, 0),
        new AttackStep(15, 1),
        new AttackStep(20, 2),
        new AttackStep(30, 152),
        new AttackStep(10, 0),
        new AttackStep(10, 1),
        new AttackStep(25, 2),
        new AttackStep(15, 0),
        new AttackStep(30, 152)
    };

    /** Equipment bonuses shown on the status screen: first primary, second secondary. */
    public static CharPair[] equipmentBonuses = {
        new CharPair(0, 0),
        new CharPair(2, 1),
        new CharPair(4, 2),
        new CharPair(6, 3),
        new CharPair(8, 4),
        new CharPair(10, 5),
        new CharPair(12, 6),
        new CharPair(14, 7)
    };

    // Text ids (GameDialogText.lines): 0..52 confirm messages, 53..72 stage titles, 73..81 story,
    // 92 credits, 93..112 stage descriptions, 113..152 dialog, 153..212 help; 255 stays empty.

    /** Dialog entries: x = speaker, y = text id. */
    public static CharPoint3[] dialogEntries = {
        new CharPoint3(1, 113), new CharPoint3(8, 114), new CharPoint3(1, 115), new CharPoint3(8, 116),
        new CharPoint3(1, 117), new CharPoint3(11, 118), new CharPoint3(1, 119), new CharPoint3(11, 120),
        new CharPoint3(1, 121), new CharPoint3(12, 122), new CharPoint3(1, 123), new CharPoint3(12, 124),
        new CharPoint3(1, 125), new CharPoint3(22, 126), new CharPoint3(1, 127), new CharPoint3(22, 128),
        new CharPoint3(1, 129), new CharPoint3(23, 130), new CharPoint3(1, 131), new CharPoint3(23, 132),
        new CharPoint3(1, 133), new CharPoint3(25, 134), new CharPoint3(1, 135), new CharPoint3(25, 136),
        new CharPoint3(1, 137), new CharPoint3(8, 138), new CharPoint3(1, 139), new CharPoint3(11, 140),
        new CharPoint3(1, 141), new CharPoint3(12, 142), new CharPoint3(1, 143), new CharPoint3(22, 144),
        new CharPoint3(1, 145), new CharPoint3(23, 146), new CharPoint3(1, 147), new CharPoint3(25, 148),
        new CharPoint3(1, 149), new CharPoint3(2, 150), new CharPoint3(1, 151), new CharPoint3(2, 152)
    };

    /** Dialog of each chapter 0..4 and episode 0..1: first = first entry, second = entry count. */
    public static CharPair[][] dialogRanges = {
        {new CharPair(0, 4), new CharPair(4, 4)},
        {new CharPair(8, 4), new CharPair(12, 4)},
        {new CharPair(16, 4), new CharPair(20, 4)},
        {new CharPair(24, 4), new CharPair(28, 4)},
        {new CharPair(32, 4), new CharPair(36, 4)}
    };

    /** Help pages 0..29, six lines each: x = text id, y = alignment (32 centred, 0 left). */
    public static CharPoint3[][] helpLines = new CharPoint3[30][6];

    static {
        for (int page = 0; page < 30; page++) {
            // Page p takes text 153 + 2p as its centred heading and 154 + 2p as its left-aligned
            // body. Page 29 uses 211 and 212.
            helpLines[page][0] = new CharPoint3(153 + 2 * page, 32);
            helpLines[page][1] = new CharPoint3(154 + 2 * page, 0);
            for (int line = 2; line < 6; line++) {
                helpLines[page][line] = new CharPoint3(255, 0);
            }
        }
    }

    /** Text ids of the nine story lines. */
    public static int[] storyLines = {73, 74, 75, 76, 77, 78, 79, 80, 81};

    /** Line heights used with drawText. */
    public static int helpLineHeight = 16;

    public static int textLineHeight = 18;

    public static int titleLineHeight = 18;

    public static int panelLineHeight = 18;

    /**
     * Draws text line textId from character firstChar, wrapped to width (at spaces where a line
     * has one, else at any character; '\n' breaks), at most maxLines lines lineHeight apart.
     * align 32 centres each line in the width, 64 right-aligns it, anything else left-aligns.
     * Returns the height drawn, or minus the index of the first character left over when the
     * text does not fit. A missing line draws nothing.
     */
    public static int drawText(int x, int y, int textId, int rgb, int width, int align, int maxLines, int firstChar, int lineHeight) {
        String text = GameDialogText.lines[textId];
        if (text == null) {
            return 0;
        }
        Graphics g = GameBase.graphics;
        Font f = GameBase.font;
        g.setColor(rgb);
        int length = text.length();
        int pos = firstChar;
        int lines = 0;
        // One pass per drawn line. It stops at the end of the text or after maxLines lines.
        while (pos < length && lines < maxLines) {
            int end = pos;
            int space = -1;
            int lineWidth = 0;
            while (end < length) {
                char c = text.charAt(end);
                if (c == '\n') {
                    break;
                }
                int w = f.charWidth(c);
                // end > pos puts at least one character on every line. A character wider than
                // width still advances the text instead of repeating an empty line.
                if (lineWidth + w > width && end > pos) {
                    break;
                }
                if (c == ' ') {
                    space = end;
                }
                lineWidth += w;
                end++;
            }
            int next = end;
            // A '\n' ends the line and is consumed. It is never drawn.
            if (end < length && text.charAt(end) == '\n') {
                next = end + 1;
            } else if (end < length && space > pos) {
                end = space;
                next = space + 1;
            }
            String line = text.substring(pos, end);
            int lineX = x;
            switch (align) {
                case 32:
                    // A 60 px line in a 100 px width starts at x + 20.
                    lineX = x + (width - f.stringWidth(line)) / 2;
                    break;
                case 64:
                    lineX = x + width - f.stringWidth(line);
                    break;
            }
            g.drawString(line, lineX, y + lines * lineHeight, Graphics.TOP | Graphics.LEFT);
            lines++;
            pos = next;
        }
        // -pos is the character where a later call can resume, through firstChar. With maxLines 0
        // and firstChar 0 this returns 0, the same value as an empty text.
        if (pos < length) {
            return -pos;
        }
        return lines * lineHeight;
    }

    /**
     * Draws one line of text with its top at y. anchor 32 centres it on the screen (the middle of
     * x .. screenWidth - x), 64 ends it at screenWidth - x, anything else starts it at x.
     */
    public static void drawText(int x, int y, String s, int rgb, int anchor) {
        Graphics g = GameBase.graphics;
        int w = GameBase.font.stringWidth(s);
        // Centring and right anchoring measure against the whole screen width, not a box.
        int screenWidth = GameBase.midlet.screenWidth;
        int left = x;
        switch (anchor) {
            case 32:
                // Anchor 32 ignores x.
                left = (screenWidth - w) / 2;
                break;
            case 64:
                left = screenWidth - x - w;
                break;
        }
        g.setColor(rgb);
        g.drawString(s, left, y, Graphics.TOP | Graphics.LEFT);
    }

    /** The stage-clear labels: text drawn as by drawText. */
    public static void drawPanel(int x, int y, int textId, int rgb, int width, int align, int maxLines, int firstChar, int lineHeight) {
        drawText(x, y, textId, rgb, width, align, maxLines, firstChar, lineHeight);
    }

    /** The stage title: text drawn as by drawText. */
    public static void drawTextBox(int x, int y, int textId, int rgb, int width, int align, int maxLines, int firstChar, int lineHeight) {
        drawText(x, y, textId, rgb, width, align, maxLines, firstChar, lineHeight);
    }
}
