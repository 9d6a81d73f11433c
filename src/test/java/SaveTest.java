/*
 * Saves progress from a live game, reloads it, and then checks what a new game resets. Fields are
 * set on game.saveData and written by leaving through the pause menu's row 3; loadData reads
 * soulsword.sav back into game.saveData. The checks use literal values, so they hold whether
 * loadData refills the same object or replaces it. A new game then zeroes the progress but keeps
 * speed, sound and bestSurvivalCount.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SaveTest {

    @Test
    void savedProgressLoadsBackAndANewGameKeepsOnlyTheSettings() throws Exception {
        SoulSword game = Game.toMainMenu();
        // The first launch has written the new-game values.
        assertEquals(50, game.saveData.speedSetting);
        SaveData progress = game.saveData;
        progress.levelState[0][0] = 1;
        progress.unlockedLevel[0] = 1;
        progress.modeUnlocked[2] = 1;
        progress.level = 4;
        progress.experience = 150;
        progress.skillPoints = 2;
        progress.kicks = 3;
        progress.itemCounts[0][5] = 2;
        progress.speedSetting = 100;
        progress.bestSurvivalCount = 12;
        // Saved from the pause menu's main-menu row, as a player leaves a stage.
        game.changeState(16, 0);
        Game.waitState(game, 16, 2000);
        Game.pauseRow(game, 3, 4);
        assertEquals(true, game.loadData("soulsword.sav", 0));
        SaveData loaded = game.saveData;
        assertEquals(1, loaded.levelState[0][0]);
        assertEquals(1, loaded.unlockedLevel[0]);
        assertEquals(1, loaded.modeUnlocked[2]);
        assertEquals(4, loaded.level);
        assertEquals(150, loaded.experience);
        assertEquals(2, loaded.skillPoints);
        assertEquals(3, loaded.kicks);
        assertEquals(2, loaded.itemCounts[0][5]);
        assertEquals(100, loaded.speedSetting);
        assertEquals(12, loaded.bestSurvivalCount);
        // A new game resets the progress but keeps speed, sound and the best combo.
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        Game.press('1');
        Game.waitState(game, 29, 3000);
        Game.press('0');
        Game.waitState(game, 27, 3000);
        assertEquals(0, game.saveData.levelState[0][0]);
        assertEquals(0, game.saveData.unlockedLevel[0]);
        assertEquals(0, game.saveData.modeUnlocked[2]);
        assertEquals(0, game.saveData.level);
        assertEquals(0, game.saveData.kicks);
        assertEquals(0, game.saveData.itemCounts[0][5]);
        assertEquals(100, game.saveData.speedSetting);
        assertEquals(12, game.saveData.bestSurvivalCount);
        assertEquals(1, game.saveData.soundOn);
    }
}
