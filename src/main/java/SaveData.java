/**
 * The saved progress and settings (CUnionInfo.saveData). Arrays indexed by mode hold one entry per
 * game mode 0..3. The skill fields hold levels 0..5.
 */
public final class SaveData
{
    /**
     * Counts per mode of eight item kinds; a pickup spawned with value 3 adds one to entry 3 of
     * mode 0.
     */
    public int[][] itemCounts = new int[4][8];
    /**
     * One entry per stage node 0..18 in each mode; the tests see 1 there once that stage is
     * cleared.
     */
    public int[][] levelState = new int[4][19];
    public int[] modeUnlocked = new int[4];
    public int[] modeScores = new int[4];
    public int[] modeLastStage = new int[4];
    public int[] modeCounters = new int[4];
    public int[] health = new int[4];
    public int[] energy = new int[4];
    public int[] charge = new int[4];
    /**
     * Highest stage node the map lets the player pick in each mode; 18 is the last stage.
     */
    public int[] unlockedLevel = new int[4];
    public int lastMode;
    public int level;
    public int experience;
    public int skillPoints;
    public int hpLevel;
    public int mpLevel;
    public int bossLevel;
    public int money;
    public int equippedWeapon;
    public int armor;
    public int potions;
    public int elixirs;
    public int keys;
    public int gems;
    public int playTime;
    /**
     * Game speed, 50 on first launch; each step on the options screen raises it, to 100 and then
     * 150.
     */
    public int speedSetting;
    public int soundOn;
    public int bestSurvivalCount;
    public int totalKills;
    public int unlocked;
    public int kicks;
    public int stamina;
    public int guards;
    public int dashes;
    public int spins;
    public int rolls;
    public int jumps;
}
