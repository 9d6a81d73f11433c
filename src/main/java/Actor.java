/*
 * Actor holds the state that moving objects share: world position, animation state and frame,
 * movement direction and mirror facing, hit points, and a link to the CUnionInfo world. The world
 * supplies view bounds, ground limits, sprite tables and loaded images. The position setters clamp
 * x to the view and y to the ground band. At draw time a world x becomes a screen x by subtracting
 * world.viewLeft. The region helpers then pick an image by sheet id (and also by palette in the
 * layered variant) and draw it as stored for facing 0 or mirrored at a separate x for facing 1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * x is a world coordinate and becomes a screen column only when viewLeft is subtracted at draw
 * time; y is used as the screen row directly.
 */
public class Actor implements GameDialogText
{
    /**
     * Shared context read by clamping, tile lookup and all drawing here.
     */
    public CUnionInfo world;
    public int x;
    public int y;
    /**
     * Extra lift that Arrow and Enemy subtract from the drawn y, so a sprite can rise without its
     * row changing for hit tests.
     */
    public int heightOffset;
    /**
     * Index into CUnionInfo.animations or CUnionInfo.actions, depending on the subclass;
     * subclasses set 0 when an object retires.
     */
    public int state;
    /**
     * Position within the current state's animation; subclasses compare it with the animation
     * length to detect the end.
     */
    public int frame;
    /**
     * Movement direction: 0 moves toward smaller x and 1 toward larger x (see Bullet.move);
     * Enemy.chase also uses 2 and 3 for moves along y.
     */
    public int direction;
    /**
     * Mirror flag: 0 draws the region as stored and 1 draws it mirrored at flippedX; setDirection
     * writes only 0 or 1.
     */
    public int facing;
    /**
     * Index of this object's entry in CUnionInfo.slots; it is passed to placeActor at spawn and
     * cleared when the object retires.
     */
    public int slot;
    /**
     * Column that Enemy.chase compares with targetTileX to pick a walking state; getTileX computes
     * a column but does not store it here.
     */
    public int tileX;
    /**
     * drawHealthBar scales the bar by hp / maxHp, so maxHp has to be nonzero whenever the bar is
     * drawn.
     */
    public int hp;
    public int maxHp;
    /**
     * Variant number: drawHealthBar hides the bar when it is 1, and Arrow and Enemy pass it to
     * drawFrameLayered as the palette.
     */
    public int actorKind;
    
    /**
     * Cycles frame through 0 to 5 and back to 0, whatever the length of the current animation.
     */
    public void tick() {
        if (++this.frame > 5) {
            this.frame = 0;
        }
    }
    
    /**
     * Only directions 0 and 1 update facing; with 2 or 3 the previous facing stays, so the sprite
     * keeps its mirroring while it moves along y.
     */
    public final void setDirection(final int direction) {
        this.direction = direction;
        if (direction == 0) {
            this.facing = 0;
        }
        else if (direction == 1) {
            this.facing = 1;
        }
    }
    
    /**
     * Frame restarts at 0 because subclasses end a state when frame reaches the animation length,
     * and a stale frame could end the new state at once.
     */
    public void setState(final int state) {
        this.state = state;
        this.frame = 0;
    }
    
    /**
     * Column relative to the left view edge: x = 150, viewLeft = 100 and tileWidth = 16 give 50 /
     * 16 = 3; truncation toward zero makes x = 90 give 0 as well.
     */
    public final int getTileX() {
        return (this.x - this.world.viewLeft) / this.world.tileWidth;
    }
    
    /**
     * Clamps to [viewLeft, viewRight]: with 100..340, setX(50) stores 100 and setX(400) stores
     * 340. Enemy.spawn writes x directly, and that is how an actor can start outside the view.
     */
    public void setX(final int x) {
        this.x = x;
        if (this.x <= this.world.viewLeft) {
            this.x = this.world.viewLeft;
        }
        else if (this.x > this.world.viewRight) {
            this.x = this.world.viewRight;
        }
    }
    
    /**
     * Clamps to [groundTop, groundBottom] in the same way, but the field is written only once with
     * the final value.
     */
    public final void setY(final int y) {
        if (y <= this.world.groundTop) {
            this.y = this.world.groundTop;
        }
        else if (y > this.world.groundBottom) {
            this.y = this.world.groundBottom;
        }
        else {
            this.y = y;
        }
    }
    
    /**
     * Leaves world null, so clamping, getTileX and drawing all need world to be assigned first.
     */
    public Actor() {
    }
    
    /**
     * setDirection runs before world is set, which works because it never reads world.
     */
    public Actor(final CUnionInfo world) {
        this.x = 0;
        this.y = 0;
        this.setDirection(0);
        this.frame = 0;
        this.world = world;
    }
    
    /**
     * Draws a 6×9 edge indicator 30 rows above y, at screen x 0 when the actor is left of viewLeft
     * and otherwise at screenWidth - 6. Nothing is drawn in game states 13, 15 and 26 or before
     * uiSheet is loaded.
     */
    public final void drawIcon() {
        switch (this.world.gameState) {
            case 13:
            case 15:
            case 26: {
                break;
            }
            default: {
                if (this.world.uiSheet == null) {
                    break;
                }
                if (this.x < this.world.viewLeft) {
                    // The source cells at x 107 and 113 are adjacent, each 6 wide, on row 44 of
                    // uiSheet.
                    Draw.drawImageRegion(0, this.y - 30, 6, 9, this.world.uiSheet, 107, 44, 7);
                    break;
                }
                Draw.drawImageRegion(this.world.screenWidth - 6, this.y - 30, 6, 9, this.world.uiSheet, 113, 44, 7);
                break;
            }
        }
    }
    
    /**
     * Draws the frame from part 0 of CUnionInfo.sprites[1], then a 1-high bar that starts 11
     * columns left of the screen x: a full 20-wide back rectangle and, over it, a front one scaled
     * to hp.
     */
    public final void drawHealthBar() {
        if (this.world.uiSheet == null) {
            return;
        }
        // The region is placed by subtracting its offsetX and offsetY from the anchor, and its
        // source is read 2 rows below srcY; drawMarker and drawFlag use the same layout with
        // sprites 19 and 42.
        Draw.drawImageRegion(this.x - this.world.viewLeft - CUnionInfo.sprites[1].parts[0].offsetX, this.y - CUnionInfo.sprites[1].parts[0].offsetY, CUnionInfo.sprites[1].parts[0].width, CUnionInfo.sprites[1].parts[0].height, this.world.uiSheet, CUnionInfo.sprites[1].parts[0].srcX, CUnionInfo.sprites[1].parts[0].srcY + 2, 7);
        switch (this.actorKind) {
            default: {
                // Example: hp 35 of maxHp 100 gives 700 / 100 = 7 filled columns, while hp 4 gives
                // 80 / 100 = 0.
                int barWidth = this.hp * 20 / this.maxHp;
                // A living actor always shows at least one column, so hp 4 of 100 still draws
                // width 1.
                if (this.hp > 0 && barWidth == 0) {
                    barWidth = 1;
                }
                final Rect barRect = new Rect();
                final Rect backRect = new Rect();
                barRect.set(this.x - this.world.viewLeft - 11, this.y, barWidth, 1);
                backRect.set(this.x - this.world.viewLeft - 11, this.y, 20, 1);
                // The back rectangle is drawn first so that the scaled front one paints over it.
                Draw.drawRectangle(backRect, 0, 16711680, 0);
                Draw.drawRectangle(barRect, 0, 16776960, 0);
            }
            // actorKind value 1 suppresses the bar; the frame above is still drawn.
            case 1: {}
        }
    }
    
    public final void drawMarker() {
        if (this.world.uiSheet == null) {
            return;
        }
        Draw.drawImageRegion(this.x - this.world.viewLeft - CUnionInfo.sprites[19].parts[0].offsetX, this.y - CUnionInfo.sprites[19].parts[0].offsetY, CUnionInfo.sprites[19].parts[0].width, CUnionInfo.sprites[19].parts[0].height, this.world.uiSheet, CUnionInfo.sprites[19].parts[0].srcX, CUnionInfo.sprites[19].parts[0].srcY + 2, 7);
    }
    
    /**
     * Arrow.draw calls this before drawing its own parts.
     */
    public final void drawFlag() {
        if (this.world.uiSheet == null) {
            return;
        }
        Draw.drawImageRegion(this.x - this.world.viewLeft - CUnionInfo.sprites[42].parts[0].offsetX, this.y - CUnionInfo.sprites[42].parts[0].offsetY, CUnionInfo.sprites[42].parts[0].width, CUnionInfo.sprites[42].parts[0].height, this.world.uiSheet, CUnionInfo.sprites[42].parts[0].srcX, CUnionInfo.sprites[42].parts[0].srcY + 2, 7);
    }
    
    /**
     * drawX is the left edge for a plain draw and flippedX the left edge for a mirrored one.
     * Callers compute flippedX as screenX - (width - offsetX), so the anchor column lands on the
     * same screen x either way. An unknown sheetId, an unloaded image or a facing other than 0 and
     * 1 draws nothing.
     */
    public final void drawFrame(final int srcX, final int srcY, final int width, final int height, final int drawX, final int flippedX, final int drawY, final int sheetId) {
        Image image = null;
        int facing = this.facing;
        switch (sheetId) {
            case 40299: {
                image = this.world.sheet40299;
                break;
            }
            case 53512: {
                // this sheet is never mirrored
                facing = 0;
                image = this.world.fixedSheet;
                break;
            }
            case 57020: {
                image = this.world.sheet57020;
                break;
            }
            case 16276: {
                image = this.world.sheet16276Palette7;
                break;
            }
            case 7811: {
                image = this.world.uiSheet;
                break;
            }
            case 21301: {
                image = this.world.sheet21301;
                break;
            }
            case 200000: {
                image = this.world.sheet200000;
                break;
            }
            case 72044: {
                image = this.world.sheet72044;
                break;
            }
            case 72305: {
                image = this.world.sheet72305;
                break;
            }
            case 200001: {
                image = this.world.sheet200001;
                break;
            }
            // All seven ids resolve to the same sharedSheet image.
            case 52225:
            case 49699:
            case 48443:
            case 47086:
            case 45628:
            case 43653:
            case 41992: {
                image = this.world.sharedSheet;
                break;
            }
            case 0: {
                image = this.world.baseSheet;
                break;
            }
        }
        // The switch uses the local facing, which the 53512 case forces to 0, and not the field.
        switch (facing) {
            case 0: {
                if (image == null) {
                    return;
                }
                Draw.drawImageRegion(drawX, drawY, width, height, image, srcX, srcY, 7);
                return;
            }
            case 1: {
                if (image == null) {
                    return;
                }
                image.getWidth();
                // Example: anchor at screen x 60 with width 20 and offsetX 5 gives drawX 55 and
                // flippedX 60 - 15 = 45; after mirroring, the anchor column sits at 45 + 20 - 5 =
                // 60, the same column.
                GameBase.graphics.drawRegion(image, srcX, srcY, width, height, Sprite.TRANS_MIRROR, flippedX, drawY, Graphics.TOP | Graphics.LEFT);
            }
            default: {}
        }
    }
    
    /**
     * Like drawFrame, except that eight sheet ids also need a palette to choose a recoloured
     * image, and facing always comes from the field. A palette not listed under its sheet leaves
     * image null, so nothing is drawn. Sheets 59162, 57020, 69687 and 72305 ignore the palette.
     */
    public final void drawFrameLayered(final int srcX, final int srcY, final int width, final int height, final int drawX, final int flippedX, final int drawY, final int sheetId, final int palette) {
        Image image = null;
        switch (sheetId) {
            case 11296: {
                // Example: sheet 11296 accepts palettes 2 to 7, so palette 1 or 8 draws nothing.
                switch (palette) {
                    case 2: {
                        image = this.world.sheet11296Palette2;
                        break;
                    }
                    case 3: {
                        image = this.world.sheet11296Palette3;
                        break;
                    }
                    case 4: {
                        image = this.world.sheet11296Palette4;
                        break;
                    }
                    case 5: {
                        image = this.world.sheet11296Palette5;
                        break;
                    }
                    case 6: {
                        image = this.world.sheet11296Palette6;
                        break;
                    }
                    case 7: {
                        image = this.world.sheet11296Palette7;
                        break;
                    }
                }
                break;
            }
            case 13645: {
                switch (palette) {
                    case 2: {
                        image = this.world.sheet13645Palette2;
                        break;
                    }
                    case 3: {
                        image = this.world.sheet13645Palette3;
                        break;
                    }
                }
                break;
            }
            case 14621: {
                switch (palette) {
                    case 4: {
                        image = this.world.sheet14621Palette4;
                        break;
                    }
                    case 5: {
                        image = this.world.sheet14621Palette5;
                        break;
                    }
                }
                break;
            }
            case 16276: {
                switch (palette) {
                    case 6: {
                        image = this.world.sheet16276Palette6;
                        break;
                    }
                    case 7: {
                        // This is the same image drawFrame uses for sheet 16276.
                        image = this.world.sheet16276Palette7;
                        break;
                    }
                }
                break;
            }
            case 17884: {
                switch (palette) {
                    case 8: {
                        image = this.world.sheet17884Palette8;
                        break;
                    }
                    case 9: {
                        image = this.world.sheet17884Palette9;
                        break;
                    }
                    case 10: {
                        image = this.world.sheet17884Palette10;
                        break;
                    }
                    case 11: {
                        image = this.world.sheet17884Palette11;
                        break;
                    }
                }
                break;
            }
            case 22380: {
                switch (palette) {
                    case 12: {
                        image = this.world.sheet22380Palette12;
                        break;
                    }
                    case 13: {
                        image = this.world.sheet22380Palette13;
                        break;
                    }
                    case 14: {
                        image = this.world.sheet22380Palette14;
                        break;
                    }
                    case 15: {
                        image = this.world.sheet22380Palette15;
                        break;
                    }
                }
                break;
            }
            case 54603: {
                switch (palette) {
                    case 16: {
                        image = this.world.sheet54603Palette16;
                        break;
                    }
                    case 17: {
                        image = this.world.sheet54603Palette17;
                        break;
                    }
                }
                break;
            }
            case 55952: {
                switch (palette) {
                    case 18: {
                        image = this.world.sheet55952Palette18;
                        break;
                    }
                    case 19: {
                        image = this.world.sheet55952Palette19;
                        break;
                    }
                    case 20: {
                        image = this.world.sheet55952Palette20;
                        break;
                    }
                    case 21: {
                        image = this.world.sheet55952Palette21;
                        break;
                    }
                }
                break;
            }
            case 59162: {
                image = this.world.sheet59162;
                break;
            }
            case 57020: {
                image = this.world.sheet57020;
                break;
            }
            case 69687: {
                image = this.world.sheet69687;
                break;
            }
            case 72305: {
                image = this.world.sheet72305;
                break;
            }
        }
        switch (this.facing) {
            case 0: {
                if (image == null) {
                    return;
                }
                Draw.drawImageRegion(drawX, drawY, width, height, image, srcX, srcY, 7);
                return;
            }
            case 1: {
                if (image == null) {
                    return;
                }
                image.getWidth();
                GameBase.graphics.drawRegion(image, srcX, srcY, width, height, Sprite.TRANS_MIRROR, flippedX, drawY, Graphics.TOP | Graphics.LEFT);
            }
            default: {}
        }
    }
}
