/*
 * Hides the data resource by renaming it, boots the game and expects state 10 within ten seconds;
 * the finally block renames the file back so the other tests still find it.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class DataErrorTest {

    @Test
    void unreadableDataFileShowsTheErrorScreen() throws Exception {
        File data = new File(SoulSword.class.getResource("/res/soulsword.dat").toURI());
        File hidden = new File(data.getPath() + ".hidden");
        assertTrue(data.renameTo(hidden));
        try {
            SoulSword game = Game.boot();
            Game.waitState(game, 10, 10000);
        } finally {
            assertTrue(hidden.renameTo(data));
        }
    }
}
