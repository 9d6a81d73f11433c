import javax.microedition.lcdui.Image;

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
    /** True while a confirm dialog is open; keys then go to the screen's keyPressedAlt. */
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
    public boolean fromStory;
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
    public Graphics2 background;
    public SixItemMenu menuScreen;
    public AboutScreen aboutScreen;
    public ModeMenu modeScreen;
    public OptionScreen optionScreen;
    public HelpScreen helpScreen;
    public TitleMenu itemScreen;
    public SkillMenu skillScreen;
    public ItemUseMenu equipScreen;
    public StatusBarScreen compactHud;
    public FourItemMenu pauseMenu;
    public DialogScene stageClearScreen;
    public BattleEffectScreen mapScreen;
    public ContinueScreen mainScreen;
    public TitleScene titleScreen;
    public IntroScene infoScreen;
    public LevelSelectMenu resultScreen;
    public SkipIntroScreen recordScreen;
    public TransitionScreen gameOverScreen;

    // ---- images ----

    public ChunkedImageLoader imageLoader;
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
        blinkOffset = (frameCount >> 2) & 1;
    }

    /** Returning to the main menu highlights row 1. */
    public final void endScene() {
        menuScreen.cursor = 1;
    }

    // ---- confirm dialog and menu frames ----

    /** Opens confirm dialog id: keys go to the screen's keyPressedAlt until it closes. */
    public final void showConfirm(int id) {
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
        int w = screenWidth - 40;
        int h = 60;
        int x = 20;
        int y = (screenHeight - h) / 2;
        GameBase.graphics.setColor(0x000000);
        GameBase.graphics.fillRect(x, y, w, h);
        GameBase.graphics.setColor(0xFFFFFF);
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
            y += drawText(20, y, helpLines[helpLine][i].textId, 0xFFFFFF, w, helpLines[helpLine][i].fontSize, 6, 0, helpBase + 2);
        }
        GameBase.graphics.setColor(0xFFFFFF);
        GameBase.graphics.drawString(new StringBuffer(String.valueOf(helpLine + 1)).append(" / ").append(helpLines.length).toString(), screenWidth >> 1, screenHeight - 35, 17);
    }

    /** Loading: a bar that fills with the frames spent in state 22. */
    public final void drawLoading() {
        beginFrame();
        int w = screenWidth - 60;
        GameBase.graphics.setColor(0xFFFFFF);
        GameBase.graphics.drawRect(30, screenHeight / 2 - 4, w, 8);
        GameBase.graphics.fillRect(30, screenHeight / 2 - 4, (stateTimer * 4) % (w + 1), 8);
    }

    /** The paused screen under the "pause" text. */
    public final void drawPauseOverlay() {
        beginFrame();
    }

    /** The frame around the survival score. */
    public final void drawScoreBackground() {
        int y = (screenHeight + 114) / 2 - 80;
        GameBase.graphics.setColor(0xFF0000);
        GameBase.graphics.drawRect(screenWidth / 2 - 50, y, 100, 30);
    }

    // ---- stage events ----

    /** A stage of modes 0, 2 and 3 starts: its story stages open with their dialog. */
    public final void onStageStart() {
        episode = 0;
        chapter = storyChapter(modeStage[gameMode]);
        hasIntroStory = chapter >= 0;
        if (chapter < 0) {
            chapter = 0;
        }
    }

    /** The last wave is cleared: the closing dialog follows, and its first key stops the sound. */
    public final void onStageCleared() {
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
        int next = modeStage[gameMode] + 1;
        if (next <= 18 && saveData.unlockedLevel[gameMode] < next) {
            saveData.unlockedLevel[gameMode] = next;
        }
    }

    /** End of a survival run: the best count is kept and saved. */
    public final void prepareResult(int fromState) {
        if (survivalCount > saveData.bestCombo) {
            saveData.bestCombo = survivalCount;
        }
        writeSave(1);
    }

    // ---- sound ----

    public final void playEffect(int sound, int priority) {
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

    // ---- resources (loaded in the next step) ----

    public final boolean loadData(String path, int mode) {
        return true;
    }

    public final void writeSave(int record) {
    }

    public final boolean loadResource(int id, int palette) {
        return true;
    }

    public final int findResource(int id) {
        return id;
    }

    public final void releaseResources() {
    }

    public final void cleanup() {
        System.gc();
    }

    public final boolean initScreen() {
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        return true;
    }

    public final boolean initResources() {
        return true;
    }

    public final void prepare() {
    }

    public final boolean loadResources() {
        return true;
    }

    // ==== FRAGMENTS ====

    // ---- save data ----

    public SaveData saveData = new SaveData();

    /**
     * Level of upgrade row i of the item screen (TitleMenu): 0 health, 1 energy, 2 weapon,
     * 3 armor.
     */
    public int getSkillLevel(int i) {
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
     * Raises upgrade row i of the item screen by one; TitleMenu spends the point.
     */
    public void upgradeSkill(int i) {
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
}
