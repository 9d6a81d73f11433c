/*
 * Plays mode 0 from a fresh new game through ordered tests that each leave the game where the next
 * one expects it. @BeforeAll presses UP from menu row 1 to row 0, confirms with '1' and skips the
 * story with '0' to land on the stage map. The tests then cover the tutorial, the pause paths, the
 * three in-play screens, fighting, level-up, pickups, clearing stage 0, a story stage, defeat,
 * survival mode and the per-mode damage and energy rules. Game.fight is the bot used wherever
 * enemies must be hit or must hit back. The asserts read fields of the game and its SaveData, or
 * pixels of the emulator's screen image.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A stage played from its card: the in-play screens, fighting, waves, clearing and losing. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayTest {

    static SoulSword game;

    @BeforeAll
    static void newGame() throws Exception {
        game = Game.toMainMenu();
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        Game.press('1');
        Game.waitState(game, 29, 3000);
        Game.press('0');
        Game.waitState(game, 27, 3000);
    }

    static void startStage(int node, int playState) throws Exception {
        Game.startStage(game, node, playState);
    }

    static void pauseRow(int row, int state) throws Exception {
        Game.pauseRow(game, row, state);
    }

    /**
     * On the upgrade screen, the health row's second column (the table's value at hpLevel, right
     * end x = 173) is drawn as the experience row's first column (x = 150) is for the same number.
     * Sets experience to that value to draw it there.
     */
    static void assertHealthBonusDrawnAsNumber() throws Exception {
        // Copies the health row's value into experience, so the experience row draws the same
        // number; the loop then compares every pixel of a 23x13 block whose right end is at 175
        // with the block 23 left and 26 lower, which is x 130..152 of the experience row.
        game.saveData.experience = CUnionInfo.equipmentBonuses[game.saveData.hpLevel].first;
        // Leaves time for at least one frame to redraw with the new experience.
        Thread.sleep(300);
        BufferedImage screen = Game.screen();
        int white = 0;
        for (int y = 123; y < 136; y++) {
            for (int x = 153; x < 176; x++) {
                // A pixel counts as lit when its blue channel is above 128.
                boolean shown = (screen.getRGB(x, y) & 0xFF) > 128;
                assertEquals((screen.getRGB(x - 23, y + 26) & 0xFF) > 128, shown, "pixel " + x + "," + y);
                white += shown ? 1 : 0;
            }
        }
        // Requires lit pixels, so two blank areas cannot pass the match.
        assertTrue(white > 0);
    }

    @Test
    @Order(1)
    void stageStartsWithTheTutorialOnLevelZero() throws Exception {
        startStage(0, 14);
        assertTrue(game.showingHelp);
        assertEquals(0, game.helpLine);
        Game.press(Game.RIGHT);
        assertEquals(1, game.helpLine);
        Game.press(Game.LEFT);
        assertEquals(0, game.helpLine);
        Game.press('0');
        assertTrue(!game.showingHelp);
    }

    @Test
    @Order(2)
    void pauseOverlayAndHidingPauseAndResume() throws Exception {
        // SOFT2 toggles the pause overlay (32) and back to play.
        Game.press(Game.SOFT2);
        Game.waitState(game, 32, 1000);
        Game.press(Game.SOFT2);
        Game.waitState(game, 14, 1000);
        // Hiding during play parks the game in 32, and showing keeps it paused there until a key
        // resumes play.
        game.onHideNotify();
        assertEquals(32, game.gameState);
        game.onShowNotify();
        assertEquals(32, game.gameState);
        Game.press(Game.SOFT2);
        Game.waitState(game, 14, 1000);
        Game.press(Game.SOFT1);
        Game.waitState(game, 16, 1000);
        game.onHideNotify();
        // The platform may pause twice in a row; the parked state is kept.
        game.onHideNotify();
        // From the pause menu (16), hiding parks in 33; the second hide must not overwrite the
        // remembered 16, which showing restores.
        assertEquals(33, game.gameState);
        game.onShowNotify();
        assertEquals(16, game.gameState);
    }

    @Test
    @Order(3)
    void pauseMenuOpensHelpAndOptionsAndResumes() throws Exception {
        // Pause row 1 opens help and row 2 opens options; they close with SOFT2 and '0'
        // respectively, back to 16, and row 0 resumes play.
        pauseRow(1, 6);
        Game.press(Game.SOFT2);
        Game.waitState(game, 16, 3000);
        pauseRow(2, 5);
        Game.press('0');
        Game.waitState(game, 16, 3000);
        pauseRow(0, 14);
    }

    @Test
    @Order(4)
    void inPlayScreensSpendPointsLearnSkillsAndUseItems() throws Exception {
        // Gives two points, level 3, one item 0 and partial health, so that each screen has
        // something to change; '*' opens the upgrade screen (23).
        game.saveData.skillPoints = 2;
        game.saveData.level = 3;
        game.saveData.itemCounts[0][0] = 1;
        game.saveData.health[0] = 50;
        Game.press('*');
        Game.waitState(game, 23, 3000);
        // The level is drawn right-aligned, ending at its column x = centerX + 30.
        BufferedImage screen = Game.screen();
        // Keeps the rightmost pure-white x in rows 110..125; the window 140..149 allows for the
        // last lit pixel falling just short of the column end.
        int right = 0;
        for (int y = 110; y < 126; y++) {
            for (int x = 0; x < 240; x++) {
                if ((screen.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF) {
                    right = Math.max(right, x);
                }
            }
        }
        assertTrue(right >= 140 && right < 150, "the level ends at x " + right);
        assertHealthBonusDrawnAsNumber();
        // FIRE then '1' spends one point: hpLevel 0 → 1 and skillPoints 2 → 1; the bonus check
        // repeats at the new hpLevel.
        Game.press(Game.FIRE);
        Game.press('1');
        assertEquals(1, game.saveData.hpLevel);
        assertHealthBonusDrawnAsNumber();
        assertEquals(1, game.saveData.skillPoints);
        // LEFT moves to the skills screen (24), where FIRE with '1' learns one kick and spends the
        // last point.
        Game.press(Game.LEFT);
        Game.waitState(game, 24, 3000);
        Game.press(Game.FIRE);
        Game.press('1');
        assertEquals(1, game.saveData.kicks);
        assertEquals(0, game.saveData.skillPoints);
        Game.press(Game.LEFT);
        Game.waitState(game, 25, 3000);
        // On the item screen (25), using item 0 takes the count from 1 to 0 and refills health to
        // statTable entry 1, the current hpLevel, not level 3.
        Game.press(Game.FIRE);
        Game.press('1');
        assertEquals(0, game.saveData.itemCounts[0][0]);
        assertEquals(CUnionInfo.statTable[1].maxHealth, game.saveData.health[0]);
        // The screens wrap both ways: LEFT from 25 gives 23 and RIGHT from 23 gives 25; '0'
        // returns to play.
        Game.press(Game.LEFT);
        Game.waitState(game, 23, 3000);
        Game.press(Game.RIGHT);
        Game.waitState(game, 25, 3000);
        Game.press('0');
        Game.waitState(game, 14, 3000);
    }

    @Test
    @Order(5)
    void fightingKillsEnemiesForExperience() throws Exception {
        int experience = game.saveData.experience;
        int health = game.saveData.health[0];
        SparkWatcher sparks = new SparkWatcher();
        sparks.start();
        // Up to 400 bot steps, stopping once a kill, a health loss and a drawn spark have all
        // happened.
        for (int i = 0; i < 40 && (game.killCount == 0 || game.saveData.health[0] >= health
                || sparks.drawn == 0); i++) {
            Game.fight(game, 10);
        }
        // The watcher checks isInterrupted each pass and returns if the interrupt comes during its
        // sleep.
        sparks.interrupt();
        assertTrue(game.killCount > 0);
        assertTrue(game.saveData.experience > experience);
        assertTrue(game.saveData.health[0] < health);
        assertTrue(sparks.drawn > 0, "hit sparks facing right seen " + sparks.seen + " times, never drawn");
    }

    /**
     * Watches the hit sparks (kind 37) facing right while the bot fights. The middle of a new
     * spark's part is blanked on the screen (earlier frames leave remnants there), and the spark
     * counts as drawn when shotImage's colour (the placeholder's 0x8D53AB) shows there again.
     */
    static final class SparkWatcher extends Thread {
        /**
         * Volatile so the test thread sees the counts written by the watcher thread.
         */
        volatile int seen, drawn;

        public void run() {
            // For each object, the last screen index y * 240 + x that was blanked, or -1 when the
            // object is not tracked.
            int[] spots = new int[game.type37Objects.length];
            while (!isInterrupted()) {
                for (int i = 0; i < spots.length; i++) {
                    Mover m = game.type37Objects[i];
                    // Screen position: world x minus the view's left edge, and 8 pixels above posY
                    // less offsetY.
                    int x = m.posX - game.viewLeft, y = m.posY - 8 - m.offsetY;
                    if (m.animId != 12 || m.kind != 37 || m.dir != 1 || x < 0 || x >= 240 || y < 0 || y >= 320) {
                        spots[i] = -1;
                    } else if (spots[i] != y * 240 + x) {
                        spots[i] = y * 240 + x;
                        seen++;
                        Game.screen().setRGB(x, y, 0);
                    } else if ((Game.screen().getRGB(x, y) & 0xFFFFFF) == 0x8D53AB) {
                        drawn++;
                    }
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Test
    @Order(6)
    void experienceAtTheThresholdLevelsUp() throws Exception {
        // Experience one short of the threshold for the current level, so the next kill crosses
        // it; level-up shows state 30 and then returns to play.
        game.saveData.experience = CUnionInfo.expTable[game.saveData.level] - 1;
        int level = game.saveData.level;
        int kills = game.killCount;
        for (int i = 0; i < 30 && game.gameState != 30; i++) {
            Game.fight(game, 10);
        }
        assertEquals(30, game.gameState);
        Game.waitState(game, 14, 5000);
        assertEquals(level + 1, game.saveData.level);
        assertTrue(game.killCount > kills);
    }

    @Test
    @Order(7)
    void aPickupWalkedOverIsCollected() throws Exception {
        int count = game.saveData.itemCounts[0][3];
        // Spawns kind 27 with value 3 at the player's position; clearing pendingSpawn keeps later
        // spawns from reusing it, and the loop polls for up to 5 s.
        game.pendingSpawn.x = game.player.x;
        game.pendingSpawn.y = game.player.y;
        game.pendingSpawn.value = 3;
        assertTrue(game.spawnObject(27));
        game.pendingSpawn.clear();
        for (int i = 0; i < 50 && game.saveData.itemCounts[0][3] == count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count + 1, game.saveData.itemCounts[0][3]);
    }

    @Test
    @Order(8)
    void clearingTheLastWaveRecordsTheStageAndOpensTheNext() throws Exception {
        // A fighter whose health was upgraded, so the bot outlasts the waves.
        game.saveData.hpLevel = 30;
        // Fills health to the maximum for that hpLevel; state 20 marks the last wave cleared,
        // after which the map opens and stage 0 is recorded.
        game.saveData.health[0] = CUnionInfo.statTable[30].maxHealth;
        for (int i = 0; i < 100 && game.gameState != 20; i++) {
            Game.fight(game, 10);
        }
        Game.waitState(game, 27, 10000);
        assertEquals(1, game.saveData.levelState[0][0]);
        assertEquals(1, game.saveData.unlockedLevel[0]);
        assertEquals(0, game.saveData.modeLastStage[0]);
    }

    @Test
    @Order(9)
    void aStoryStageOpensWithItsDialog() throws Exception {
        // Unlocks up to node 2, which opens with a dialog (15); FIRE pages through it until play
        // begins.
        game.saveData.unlockedLevel[0] = 2;
        startStage(2, 15);
        for (int i = 0; i < 40 && game.gameState == 15; i++) {
            Game.press(Game.FIRE);
        }
        Game.waitState(game, 14, 3000);
    }

    @Test
    @Order(10)
    void defeatEndsInGameOver() throws Exception {
        // One point of health, so the first hit ends the run: 28, then the game over screen 12,
        // where FIRE returns to the menu after a short wait.
        game.saveData.health[0] = 1;
        for (int i = 0; i < 50 && game.gameState == 14; i++) {
            Game.fight(game, 10);
        }
        Game.waitState(game, 28, 1000);
        Game.waitState(game, 12, 10000);
        Thread.sleep(500);
        Game.press(Game.FIRE);
        Game.waitState(game, 4, 10000);
    }

    @Test
    @Order(11)
    void survivalKeepsItsBestRunAndShowsTheScore() throws Exception {
        game.saveData.modeUnlocked[1] = 1;
        // Jumps straight to the main menu; row 1 and a DOWN pick survival, which loads its card
        // with no map.
        game.changeState(4, 0);
        Game.menuRow(game, 1, 17);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitState(game, 19, 10000);
        Thread.sleep(1500);
        Game.press(Game.FIRE);
        Game.waitState(game, 14, 10000);
        Game.press('0');
        for (int i = 0; i < 30 && game.survivalCount < 3; i++) {
            Game.fight(game, 10);
        }
        assertTrue(game.survivalCount >= 3);
        assertTrue(game.saveData.bestSurvivalCount >= game.survivalCount);
        // Survival keeps its own entry, index 1, so this health is what ends the run; the score
        // screen (31) leaves with '1'.
        game.saveData.health[1] = 1;
        for (int i = 0; i < 50 && game.gameState == 14; i++) {
            Game.fight(game, 10);
        }
        Game.waitState(game, 31, 10000);
        Game.press('1');
        Game.waitState(game, 4, 3000);
    }

    @Test
    @Order(12)
    void modeTwoDividesTheFightersDamageAndModeThreeRefillsEnergy() throws Exception {
        // In mode 2, damage 100 becomes 20 for action 3 and 50 for action 1.
        game.gameMode = 2;
        AttackInfo info = new AttackInfo();
        info.damage = 100;
        info.actionId = 3;
        game.applyAttack(info);
        assertEquals(20, info.damage);
        info.damage = 100;
        info.actionId = 1;
        game.applyAttack(info);
        assertEquals(50, info.damage);
        game.gameMode = 3;
        // In mode 3, spending from an empty pool still succeeds and leaves the pool at the charge
        // amount for mpLevel; mode 0 is restored afterwards.
        game.saveData.energy[3] = 0;
        assertTrue(game.player.trySpend(21));
        assertEquals(CUnionInfo.statTable[game.saveData.mpLevel].energyPerCharge, game.saveData.energy[3]);
        game.gameMode = 0;
    }
}
