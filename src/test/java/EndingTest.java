import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;

class EndingTest {

    @Test
    void clearingTheLastStagePlaysTheEndingAndReturnsToTheMenu() throws Exception {
        SoulSword game = Game.toMainMenu();
        // A save that has reached the last stage with a fully upgraded fighter.
        game.saveData.unlockedLevel[0] = 18;
        game.saveData.level = 49;
        game.saveData.hpLevel = 49;
        game.saveData.equippedWeapon = 5;
        // Full health for hpLevel 49, so the fighter starts the stage unhurt.
        game.saveData.health[0] = CUnionInfo.statTable[49].maxHealth;
        Game.press(Game.FIRE);
        Game.waitState(game, 17, 3000);
        Game.press(Game.FIRE);
        Game.waitState(game, 27, 3000);
        // Node 18 opens with story dialog state 15, which the FIRE presses page through.
        Game.startStage(game, 18, 15);
        for (int i = 0; i < 40 && game.gameState == 15; i++) {
            Game.press(Game.FIRE);
        }
        Game.waitState(game, 14, 3000);
        // Health is kept up between rounds, as the item screen would: the clear is under test here.
        for (int i = 0; i < 400 && game.gameState == 14; i++) {
            Game.fight(game, 10);
            game.saveData.health[0] = CUnionInfo.statTable[49].maxHealth;
        }
        // Clearing the last stage unlocks mode 1.
        assertEquals(1, game.saveData.modeUnlocked[1]);
        for (int i = 0; i < 40 && game.gameState == 15; i++) {
            Game.press(Game.FIRE);
        }
        Game.waitState(game, 11, 10000);
        // Back on state 11, stage 18 of mode 0 is recorded as cleared.
        assertEquals(1, game.saveData.levelState[0][18]);
        // The credits' track starts after 1.5 s, and the title's track before it is closed.
        Player title = game.soundPlayer.midiPlayer;
        // Two seconds passes the 1.5 s delay with a margin.
        Thread.sleep(2000);
        assertTrue(game.soundPlayer.midiPlayer != title);
        assertEquals(Player.CLOSED, title.getState());
        // The ending then returns to the main menu, state 4; the 120 s limit covers the whole
        // credits.
        Game.waitState(game, 4, 120000);
    }
}
