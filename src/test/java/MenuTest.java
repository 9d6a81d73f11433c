/*
 * Drives the main menu's rows on a single game booted once in @BeforeAll, so each test starts
 * where the one before it stopped, normally back on the main menu (state 4). The order set by
 * @Order matters: the speed chosen in the options test is checked again after the new game, and
 * the stage-map test starts on the map that the new-game test leaves open. Each row is opened
 * through Game.menuRow and checked by the state it reaches: help 6, options 5, about 8, mode
 * select 17, story 29, stage map 27, stage card 19, play 14, pause menu 16, exit 10.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/** The jobs of the main menu, on one running game, in the order a player might try them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {

    static SoulSword game;

    @BeforeAll
    static void start() throws Exception {
        game = Game.toMainMenu();
    }

    static void open(int row, int state) throws Exception {
        // Presses DOWN at most six times until the cursor sits on row, then FIRE, and fails if
        // state is not reached within 3 s.
        Game.menuRow(game, row, state);
    }

    @Test
    @Order(1)
    void mainMenuRowsWrapAround() throws Exception {
        // The menu opens with its cursor on row 1.
        assertEquals(1, game.menuScreen.cursor);
        // At 240x320 the six rows stand 40 apart, from y 80.
        assertEquals(80, game.menuScreen.startY);
        Game.press(Game.UP);
        assertEquals(0, game.menuScreen.cursor);
        // UP from row 0 wraps to the last row, 5, and DOWN from 5 wraps back to 0.
        Game.press(Game.UP);
        assertEquals(5, game.menuScreen.cursor);
        Game.press(Game.DOWN);
        assertEquals(0, game.menuScreen.cursor);
        // The digit keys act as arrows: '8' moves down and '2' moves up.
        Game.press('8');
        assertEquals(1, game.menuScreen.cursor);
        Game.press('2');
        assertEquals(0, game.menuScreen.cursor);
    }

    @Test
    @Order(2)
    void helpTurnsThirtyPagesAndReturns() throws Exception {
        // Help opens on page 0, so LEFT wraps to 29 and two RIGHTs go 29 → 0 → 1, which proves
        // there are thirty pages.
        open(2, 6);
        Game.press(Game.LEFT);
        assertEquals(29, game.helpScreen.page);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        assertEquals(1, game.helpScreen.page);
        Game.press(Game.SOFT2);
        Game.waitState(game, 4, 3000);
    }

    @Test
    @Order(3)
    void optionsStoreSoundAndSpeed() throws Exception {
        open(3, 5);
        // DOWN selects the speed row; each RIGHT then FIRE applies one step, giving 100 and then
        // 150.
        Game.press(Game.DOWN);
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        assertEquals(100, game.saveData.speedSetting);
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        assertEquals(150, game.saveData.speedSetting);
        // Back on the sound row, RIGHT with FIRE turns sound off (0) and LEFT with FIRE turns it
        // on again (1).
        Game.press(Game.UP);
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        assertEquals(0, game.saveData.soundOn);
        Game.press(Game.LEFT);
        Game.press(Game.FIRE);
        assertEquals(1, game.saveData.soundOn);
        // '0' leaves the options screen for the main menu.
        Game.press('0');
        Game.waitState(game, 4, 3000);
    }

    @Test
    @Order(4)
    void aboutReturnsToTheMainMenu() throws Exception {
        open(4, 8);
        // SOFT2 closes the about screen.
        Game.press(Game.SOFT2);
        Game.waitState(game, 4, 3000);
    }

    @Test
    @Order(5)
    void continueOffersOnlyUnlockedModes() throws Exception {
        open(1, 17);
        // While only mode 0 is unlocked, choosing the second mode does nothing and the screen
        // stays in state 17.
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Thread.sleep(300);
        assertEquals(17, game.gameState);
        Game.press('0');
        Game.waitState(game, 4, 3000);
        // Once unlocked, survival mode loads at once, with no map.
        game.saveData.modeUnlocked[1] = 1;
        open(1, 17);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitState(game, 19, 10000);
        // The card belongs to mode 1, the row just below mode 0.
        assertEquals(1, game.gameMode);
        playThenQuit();
    }

    @Test
    @Order(6)
    void newGameConfirmsTellsTheStoryAndOpensTheMap() throws Exception {
        // A nonzero level, so the reset to 0 by the new game can be seen.
        game.saveData.level = 7;
        open(0, 4);
        // Row 0 asks for confirmation without leaving state 4; the prompt is shown by altInput,
        // and SOFT2 cancels it.
        assertTrue(game.altInput);
        Game.press(Game.SOFT2);
        assertFalse(game.altInput);
        assertEquals(4, game.gameState);
        // FIRE opens the prompt again and '1' confirms it, which starts the story (29); SOFT1
        // skips on to the map.
        Game.press(Game.FIRE);
        Game.press('1');
        Game.waitState(game, 29, 3000);
        Game.press(Game.SOFT1);
        Game.waitState(game, 27, 3000);
        assertEquals(0, game.saveData.level);
        assertEquals(1, game.saveData.modeUnlocked[0]);
        // The speed set by the options test survives the new game.
        assertEquals(150, game.saveData.speedSetting);
        // Back from a map reached by the story goes to the main menu, else to mode select.
        Game.press(Game.SOFT2);
        Game.waitState(game, 4, 3000);
        // Continue with mode 0 reaches the same map, but this time its SOFT2 goes back to mode
        // select.
        open(1, 17);
        Game.press(Game.FIRE);
        Game.waitState(game, 27, 3000);
        Game.press(Game.SOFT2);
        Game.waitState(game, 17, 3000);
        // The map is left open for the next test.
        Game.press(Game.FIRE);
        Game.waitState(game, 27, 3000);
    }

    @Test
    @Order(7)
    void stageMapLoadsTheStageAndItsCard() throws Exception {
        // The first FIRE on node 0 sets altInput and the second loads the stage card.
        Game.press(Game.FIRE);
        assertTrue(game.altInput);
        Game.press(Game.FIRE);
        Game.waitState(game, 19, 10000);
        assertEquals(0, SoulSword.modeStage[0]);
        // From the stage, the pause menu leads back to the main menu; a second load works too.
        playThenQuit();
        // A second load goes through mode select and the map, with FIRE twice on the node.
        open(1, 17);
        Game.press(Game.FIRE);
        Game.waitState(game, 27, 3000);
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        Game.waitState(game, 19, 10000);
        playThenQuit();
    }

    /** Any key on the stage card starts play; the pause menu's last row returns to the menu. */
    static void playThenQuit() throws Exception {
        // The card ignores keys for a moment, so the helper waits 1.5 s, as Game.startStage does.
        Thread.sleep(1500);
        Game.press(Game.FIRE);
        Game.waitState(game, 14, 10000);
        // '0' closes the tutorial that opens on stage 0; SOFT1 then opens the pause menu, and its
        // row 3 saves and returns to the menu.
        Game.press('0');
        Game.press(Game.SOFT1);
        Game.waitState(game, 16, 3000);
        Game.pauseRow(game, 3, 4);
    }

    @Test
    @Order(8)
    void exitEndsTheMidlet() throws Exception {
        // Row 5 opens state 10, where SOFT2 ends the MIDlet; this test must run last because the
        // game is gone afterwards.
        open(5, 10);
        Game.press(Game.SOFT2);
        Thread.sleep(500);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof SoulSword);
    }
}
