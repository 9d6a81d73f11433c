/*
 * Boots to the main menu and checks state 4, sound left on by the SOFT1 choice at launch, and a
 * 240-pixel-wide screen that after 500 ms shows something other than black.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void launchReachesTheMainMenu() throws Exception {
        SoulSword game = Game.toMainMenu();
        assertEquals(4, game.gameState);
        assertEquals(1, game.saveData.soundOn);
        Thread.sleep(500);
        BufferedImage screen = Game.screen();
        assertEquals(240, screen.getWidth());
        // The menu has drawn something besides the black background.
        int lit = 0;
        // Samples every fourth pixel on both axes, 60 x 80 = 4800 points, which is enough to find
        // drawn menu content.
        for (int y = 0; y < 320; y += 4) {
            for (int x = 0; x < 240; x += 4) {
                if ((screen.getRGB(x, y) & 0xFFFFFF) != 0) {
                    lit++;
                }
            }
        }
        assertNotEquals(0, lit);
    }
}
