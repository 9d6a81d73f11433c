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

    /** Per-frame step of a slide that covers distance in steps frames. */
    public final int clamp(int distance, int steps) {
        return distance / steps;
    }

    /** Width of a width-wide strip starting at x that shows left of limit. */
    public final int clampExtent(int x, int width, int limit) {
        return Math.min(width, limit - x);
    }

    /** Width of the right part of a width-wide strip starting at x that shows right of limit. */
    public final int clampSpan(int x, int width, int limit) {
        return Math.max(0, Math.min(width, x + width - limit));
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
        range = centerX;
        tileWidth = screenWidth / 8;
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

    // ---------------------------------------------------------------------------------------
    // The player, the entity pools, the pending spawn request and the world state the entities
    // read and write.
    // ---------------------------------------------------------------------------------------

    /** The player. SoulSword.createScreens builds it as new Fighter(this, soundPlayer). */
    public static Fighter player;

    // One pool per entity kind. The sizes are the search limits of SoulSword.placeCard and
    // placeSpecialCard and the loop bounds of resetEntities. loadSprites builds them.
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
     * the new object and its facing. SoulSword serves it with placeSpecialCard(pendingSpawn.type)
     * and clears it; the new object reads its start from it.
     */
    public Counters pendingSpawn = new Counters();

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
    public int animMode;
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
    public boolean alwaysCounter;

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
        CUnionInfo.slots[slot].type = type;
        CUnionInfo.slots[slot].index = index;
        CUnionInfo.slots[slot].depth = depth;
    }

    /** Leaves a request to place an object of kind at x, y with value and facing. */
    public void spawnEffect(int kind, int x, int y, int value, int facing) {
        this.pendingSpawn.type = kind;
        this.pendingSpawn.x = x;
        this.pendingSpawn.y = y;
        this.pendingSpawn.value = value;
        this.pendingSpawn.facing = facing;
    }

    /** Whether the x spans left1..right1 and left2..right2 share a point. */
    public boolean overlaps(int left1, int right1, int left2, int right2) {
        return left1 <= right2 && left2 <= right1;
    }

    public int abs(int value) {
        return Math.abs(value);
    }

    /** Moves the camera so that world x centre is in the middle of the screen. */
    public void clampCamera(int centre) {
        this.viewLeft = centre - this.centerX;
        this.viewRight = this.viewLeft + screenWidth;
    }

    /** Called by the fighter while the way on is open and it has not passed the centre yet. */
    public void finishRound() {
    }

    /** Called by the fighter on every state change. */
    public void resetFrame() {
    }

    /** Called by the bosses (types 22 and 23) when their death has played out. */
    public void resetBattle() {
    }

    /** Draws a short text, e.g. a number, in white. */
    public void drawLabel(int x, int y, String text, int anchor) {
        CUnionInfo.drawText(x, y, text, 0xFFFFFF, anchor);
    }

    /** Fills a rectangle with the packed colour rgb. */
    public void fillRect(int x, int y, int w, int h, int rgb) {
        GameBase.graphics.setColor(rgb);
        GameBase.graphics.fillRect(x, y, w, h);
    }

    /**
     * Draws HUD frame id of hudImage at x, y. With anchored the frame's offsets are subtracted
     * first, which places the right-hand corner pieces inside the screen edge.
     */
    public void drawFrame(int id, int x, int y, boolean anchored) {
        if (anchored) {
            x -= CUnionInfo.frames[id].offsetX;
            y -= CUnionInfo.frames[id].offsetY;
        }
        Draw.drawImageRegion(x, y, CUnionInfo.frames[id].width, CUnionInfo.frames[id].height, this.hudImage, CUnionInfo.frames[id].srcX, CUnionInfo.frames[id].srcY, 7);
    }
}
