import java.awt.image.BufferedImage;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test harness: runs SoulSword in MicroEmulator's Headless host inside the test JVM (one game per
 * JVM), presses keys as the keyboard would, and reads the game state and the screen back.
 */
final class Game {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    static SoulSword boot() throws Exception {
        // The 240 by 320 device gives the screen size that the tests' pixel positions assume.
        Headless.main(new String[] {"--appclassloader", "system", "--logCallLocation", "false",
                "--resizableDevice", "240", "320", "SoulSword"});
        // Polls every 50 ms, for up to 20 s, until SoulSword is the current MIDlet.
        long end = System.currentTimeMillis() + 20000;
        while (!(MIDletBridge.getCurrentMIDlet() instanceof SoulSword)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            Thread.sleep(50);
        }
        return (SoulSword) MIDletBridge.getCurrentMIDlet();
    }

    /** Presses and releases a key (a device key code, or a digit's character code). */
    static void press(int code) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The key stays down 60 ms, and the next press waits a further 140 ms, so each press takes
        // 200 ms in all.
        display.keyPressed(code);
        Thread.sleep(60);
        display.keyReleased(code);
        Thread.sleep(140);
    }

    /** Waits until the game is in state, failing after ms. */
    static void waitState(SoulSword game, int state, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (game.gameState != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + state + " not reached; state is " + game.gameState);
            }
            Thread.sleep(20);
        }
        // The new screen sets itself up on its first frame; keys count from then on.
        Thread.sleep(250);
    }

    /** Moves the main menu's cursor to row, selects it and waits for state. */
    static void menuRow(SoulSword game, int row, int state) throws Exception {
        // At most six presses, one per main menu row, so an unreachable row cannot loop forever;
        // FIRE then selects wherever the cursor is.
        for (int i = 0; i < 6 && game.menuScreen.cursor != row; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitState(game, state, 3000);
    }

    /** Moves the pause menu's cursor to row, selects it and waits for state. */
    static void pauseRow(SoulSword game, int row, int state) throws Exception {
        // At most four presses, one per pause menu row.
        for (int i = 0; i < 4 && game.pauseMenu.cursor != row; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitState(game, state, 3000);
    }

    /** On the stage map, picks node and plays from its card until state (play or dialog). */
    static void startStage(SoulSword game, int node, int state) throws Exception {
        for (int i = 0; i < 19 && game.levelSelectScreen.cursor != node; i++) {
            press(DOWN);
        }
        // The first FIRE opens the node's dialog and the second confirms it, after which the stage
        // loads in state 19.
        press(FIRE);
        press(FIRE);
        waitState(game, 19, 10000);
        // Waits 1.5 s on the stage card before the key that starts play, as playThenQuit does.
        Thread.sleep(1500);
        press(FIRE);
        // State 13 comes first, then the requested one: 14 for play, or 15 for a story dialog.
        waitState(game, 13, 3000);
        waitState(game, state, 10000);
    }

    /** From launch to the main menu, as a player does: sound on, skip the title, any key. */
    static SoulSword toMainMenu() throws Exception {
        SoulSword game = boot();
        // State -2 is the first screen; SOFT1 turns sound on, SOFT2 skips the title, and FIRE is
        // the key that reaches the menu.
        waitState(game, -2, 30000);
        press(SOFT1);
        waitState(game, 2, 5000);
        Thread.sleep(300);
        press(SOFT2);
        waitState(game, 3, 5000);
        Thread.sleep(1500);
        press(FIRE);
        waitState(game, 4, 5000);
        return game;
    }

    /** Pools by the first enemy kind they hold. */
    static final int[] POOL_KINDS = {2, 4, 6, 8, 12, 16, 18, 22, 23, 24, 25};

    /** The nearest enemy on the field, as {x, y}, or null. */
    static int[] nearestEnemy(SoulSword game) throws Exception {
        int[] best = null;
        for (int i = 0; i < 15; i++) {
            // Takes the largest pool start not above kind, so kind 20 falls in pool 18.
            int kind = CUnionInfo.slots[i].type;
            int pool = 0;
            for (int k : POOL_KINDS) {
                if (kind >= k) {
                    pool = k;
                }
            }
            if (kind < 2 || kind > 25) {
                continue;
            }
            // Reads the field type<pool>Enemies by reflection, for example type18Enemies for pool
            // 18.
            Actor[] actors = (Actor[]) CUnionInfo.class.getField("type" + pool + "Enemies").get(game);
            Actor a = actors[CUnionInfo.slots[i].index];
            // Nearest by horizontal distance only; on a tie the earlier slot is kept.
            if (best == null || Math.abs(a.x - game.player.x) < Math.abs(best[0] - game.player.x)) {
                best = new int[] {a.x, a.y};
            }
        }
        return best;
    }

    /**
     * Plays as a player would, one key a step: walks to the nearest enemy's lane, faces it and
     * attacks; with no enemy in sight it walks right. Stops when the state leaves play.
     */
    static void fight(SoulSword game, int steps) throws Exception {
        for (int i = 0; i < steps && (game.gameState == 14 || game.gameState == 26); i++) {
            int[] t = nearestEnemy(game);
            if (t == null) {
                press(RIGHT);
                continue;
            }
            int dx = t[0] - game.player.x;
            int dy = t[1] - game.player.y;
            // Lines up vertically to within 6 first, then closes to within 40 horizontally, then
            // turns and attacks.
            if (Math.abs(dy) > 6) {
                press(dy < 0 ? UP : DOWN);
            } else if (Math.abs(dx) > 40) {
                press(dx > 0 ? RIGHT : LEFT);
            } else {
                // Turns only when the enemy is on the side the player is not facing; facing 1
                // means right.
                if ((dx >= 0) != (game.player.facing == 1)) {
                    press(dx >= 0 ? RIGHT : LEFT);
                }
                press(FIRE);
            }
        }
    }

    static BufferedImage screen() {
        // This is the emulator's live display image; SparkWatcher writes to it as well as reading
        // it.
        J2SEMutableImage image = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        return (BufferedImage) image.getImage();
    }
}
