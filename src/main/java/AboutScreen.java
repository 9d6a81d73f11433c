/*
 * paint begins a frame, draws the footer and then the about picture centred on screen; keyPressed
 * leaves for state 4 on key -7 or 48.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class AboutScreen extends GameScreen implements GameDialogText {


    public AboutScreen(Fighter fighterRef) {
        super(fighterRef);

        player = fighterRef;


    }

    public final void paint() {
        gameData.beginFrame();

        drawFooter(false);

        Image image = null;
        try {
            // Loaded again on every paint; if loading fails, only the footer is drawn.
            image = Image.createImage("/about.png");
        } catch (IOException ex) {
        }

        if (image != null) {



            Draw.drawImageRegion(gameData.centerX - image.getWidth() / 2,

                    gameData.centerY - image.getHeight() / 2, image.getWidth(), image.getHeight(),

                    image, 0, 0, 7);

        }
    }

    public final void keyPressed() {
        if (gameData.keyCode == -7 || gameData.keyCode == 48) {

            // Cleared so the screen sets itself up afresh when it is shown again.
            initialized = false;

            gameData.changeState(4, 0);

            cursor = 4;

        }
    }
}
