/*
 * Draws an animated continue screen in which a first sprite group slides up into place, a second
 * group slides in from the right once animTick passes 7, and a third group plus a white prompt
 * appear once it passes 12. paint runs setup lazily on its first call and then advances animTick
 * by one per frame, so every position here is a per-frame counter. keyPressed does nothing until
 * tick 13; after that it changes the game state, drops the shared back buffer and the four images,
 * and ends the scene. When the title intro was skipped, setup starts at the final tick and
 * positions so everything shows at once.
 */
import javax.microedition.lcdui.Graphics;

public final class ContinueScreen extends GameScreen implements GameDialogText {

    public int yOffset;
    public Rect effectLayer;
    public int appearProgress;
    public int textX;
    public int textY;

    /**
     * Besides the base-class setup, the fighter is stored in the static GameScreen.player, so it
     * is shared with every other GameScreen.
     */
    public ContinueScreen(Fighter display) {
        super(display);
        new Rect();
        effectLayer = new Rect();
        GameScreen.player = display;
    }

    public final void setup() {
        // yOffset is subtracted from the third group's y in paint, so layout mode 0 lifts that
        // group 8 pixels.
        if (gameData.layoutMode == 0) {
            yOffset = 8;
        } else {
            yOffset = 0;
        }
        animTick = 0;
        appearProgress = 13;
        // textY starts 7 pixels below its rest value centerY + 20, and paint moves it up one pixel
        // per frame, so it settles after 7 frames; textX starts 44 pixels past the right edge.
        textY = gameData.centerY + 20 + 7;
        textX = gameData.screenWidth + 44;
        // animTick 13 already passes both draw thresholds (7 and 12) and the keyPressed guard, and
        // appearProgress 20 is the cap paint counts up to, so nothing animates in.
        if (gameData.introSkipped) {
            animTick = 13;
            appearProgress = 20;
            textY = gameData.centerY + 20;
            textX = gameData.centerX;
        }
        gameData.loadResource(89933, 999);
        gameData.loadResource(91051, 999);
        gameData.loadResource(86010, 999);
        gameData.loadResource(92876, 999);
    }

    public final void paint() {
        if (!initialized) {
            initialized = true;
            setup();
        }
        Draw.setCurrentColor(0, 213111);
        Draw.clearScreen();
        // appearProgress counts up by one per frame and stops at 20, which from its setup value of
        // 13 takes 7 frames.
        if (appearProgress < 20) {
            appearProgress++;
        }
        Draw.drawImageRegion(gameData.centerX - CUnionInfo.spriteParts[240].offsetX,
            CUnionInfo.spriteParts[240].offsetY, CUnionInfo.spriteParts[240].width, CUnionInfo.spriteParts[240].height, gameData.cloudImage,
            CUnionInfo.spriteParts[240].srcX, CUnionInfo.spriteParts[240].srcY, 7);
        if (textY > gameData.centerY + 20) {
            textY--;
        }
        // The filled rectangle is rebuilt every frame from the current textY, so its top edge
        // moves with the sliding group drawn over it.
        effectLayer.set(0, textY, gameData.screenWidth, gameData.centerY - 20);
        Draw.drawRectangle(effectLayer, 0, 66106, 0);
        short first = CUnionInfo.partRanges[28].first;
        short last = CUnionInfo.partRanges[28].second;
        // Parts first through last are all drawn, both ends included, each placed by subtracting
        // its own offset from the shared anchor.
        for (int part = first; part <= last; part++) {
            Draw.drawImageRegion(gameData.centerX - CUnionInfo.spriteParts[part].offsetX, textY -
                CUnionInfo.spriteParts[part].offsetY, CUnionInfo.spriteParts[part].width, CUnionInfo.spriteParts[part].height,
                gameData.topImage, CUnionInfo.spriteParts[part].srcX, CUnionInfo.spriteParts[part].srcY, 7);
        }
        if (animTick > 7) {
            // Once textX reaches or passes centerX it snaps to centerX, so a slide step that
            // overshoots never leaves the group left of centre.
            if (textX <= gameData.centerX) {
                textX = gameData.centerX;
            } else {
                textX -= gameData.slideStep(gameData.centerX + 44, 3);
            }
            first = CUnionInfo.partRanges[29].first;
            last = CUnionInfo.partRanges[29].second;
            for (int part = first; part <= last; part++) {
                Draw.drawImageRegion(textX - CUnionInfo.spriteParts[part].offsetX,
                        gameData.centerY - CUnionInfo.spriteParts[part].offsetY + 36, CUnionInfo.spriteParts[part].width, CUnionInfo.spriteParts[part].height,
                        gameData.midImage, CUnionInfo.spriteParts[part].srcX, CUnionInfo.spriteParts[part].srcY, 7);
            }
        }
        if (animTick > 12) {
            first = CUnionInfo.partRanges[30].first;
            last = CUnionInfo.partRanges[30].second;
            for (int part = first; part <= last; part++) {
                Draw.drawImageRegion(gameData.centerX - CUnionInfo.spriteParts[part].offsetX,
                        (gameData.centerY - CUnionInfo.spriteParts[part].offsetY) + 65 - yOffset, CUnionInfo.spriteParts[part].width,
                        CUnionInfo.spriteParts[part].height, gameData.bottomImage, CUnionInfo.spriteParts[part].srcX,
                        CUnionInfo.spriteParts[part].srcY, 7);
            }
            // The prompt is drawn in white, centred horizontally by the HCENTER | TOP anchor, with
            // its top 30 pixels above the bottom edge.
            GameBase.graphics.setColor(0xFFFFFF);
            GameBase.graphics.drawString("按任意键继续", gameData.screenWidth >> 1,
                    gameData.screenHeight - 30, Graphics.HCENTER | Graphics.TOP);
        }
        // animTick is bumped after drawing, so each threshold above is compared against the number
        // of frames already painted.
        animTick++;
    }

    public final void keyPressed() {
        // Keys are ignored until the third group and the prompt have appeared, which happens on
        // tick 13.
        if (animTick < 13) {
            return;
        }
        // After the state change, the screen's back buffer and the four images used by paint are
        // released so they can be collected; clearing initialized makes the next paint rerun setup
        // and reset every counter.
        gameData.changeState(4, 0);
        gameData.screen.release();
        gameData.screen.backBuffer = null;
        gameData.bottomImage = null;
        gameData.midImage = null;
        gameData.cloudImage = null;
        gameData.topImage = null;
        System.gc();

        initialized = false;
        gameData.endScene();
    }
}
