/*
 * Moves and draws a short-lived effect that holds an actor slot in the shared CUnionInfo world.
 * spawn reads world.pendingSpawn to place the effect beside the spawner with the same facing, then
 * registers it through placeActor. update is called with the slot index; it ends the effect once
 * the frame reaches the length of the current action, and otherwise moves x by the current frame's
 * step. draw picks the sprite for the frame and draws its first part, mirrored for direction 1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ArrowEffect
    implements GameDialogText
{

    public final void reset()
    {
        x = 0;
        y = 0;
        direction = 0;
        frame = 0;
        state = 0;
    }

    public final void setState(int newState)
    {
        state = newState;
        // Restarting at frame 0 keeps the frame index valid for the new action's frame table.
        frame = 0;
    }

    public final void tick()
    {
        // The frame cycles 0 to 5: from 5 the next tick gives 6, which resets it to 0.
        frame++;
        if(frame > 5)
            frame = 0;
    }

    public ArrowEffect()
    {
    }

    public ArrowEffect(CUnionInfo game)
    {
        world = game;
        reset();
    }

    public final void spawn(int actorId, int index)
    {
        // Facing 0 places the effect value pixels left of the spawner and facing 1 places it to
        // the right; any other facing leaves x unchanged. Example: spawner x 100, value 12, facing
        // 0 gives x 88.
        switch(world.pendingSpawn.facing)
        {
        default:
            break;

        case 0:
            x = world.pendingSpawn.x - world.pendingSpawn.value;
            break;

        case 1:
            x = world.pendingSpawn.x + world.pendingSpawn.value;
            break;
        }
        // The effect sits one pixel below the spawner's y and copies its facing as the travel
        // direction.
        y = world.pendingSpawn.y + 1;
        direction = world.pendingSpawn.facing;
        slot = actorId;
        setState(1);
        // Passes 26, the caller's index and the new y to placeActor for this slot.
        world.placeActor(slot, 26, index, y);
    }

    public final int update(int actorId)
    {
        slot = actorId;
        switch(state)
        {
        case 1:
            // Once frame reaches the action's length, the state resets, the slot is cleared and 4
            // is returned to the caller. In every other case the effect keeps moving and 0 is
            // returned.
            if(frame >= CUnionInfo.actions[state].length)
            {
                setState(0);

                CUnionInfo.slots[slot].clear();
                return 4;
            }
            break;
        }
        move();
        return 0;
    }

    public final void move()
    {
        switch(direction)
        {
        default:
            break;

        case 0:
            // Direction 0 subtracts the current frame's step from x and direction 1 adds it; other
            // directions do not move.
            x -= CUnionInfo.actions[state].frames[frame].step;
            break;
        case 1:
            x += CUnionInfo.actions[state].frames[frame].step;
            break;
        }
    }

    public final void draw()
    {
        char srcX = '\0';
        // Reads action 1's frame table regardless of the current state.
        int spriteId = CUnionInfo.actions[1].frames[frame].spriteId;
        Image image = null;
        int drawX;
        switch(direction)
        {
        case 0:
            // Direction 0 anchors at x minus offsetX in view space; direction 1 uses width minus
            // offsetX, so the mirrored image keeps the same anchor. Example: x 120, viewLeft 100,
            // width 16, offsetX 4 gives 16 for direction 0 and 8 for direction 1.
            drawX = x - world.viewLeft - CUnionInfo.sprites[spriteId].parts[0].offsetX;
            srcX = CUnionInfo.sprites[spriteId].parts[0].srcX;
            image = world.arrowImage;
            break;

        case 1:
            drawX = x - world.viewLeft - (CUnionInfo.sprites[spriteId].parts[0].width - CUnionInfo.sprites[spriteId].parts[0].offsetX);
            srcX = CUnionInfo.sprites[spriteId].parts[0].srcX;
            image = world.arrowImage;
            break;

        default:
            // Any other direction draws nothing.
            return;
        }
        if(image != null)
            if(direction == 0)
                Draw.drawImageRegion(drawX, (y - CUnionInfo.sprites[spriteId].parts[0].offsetY) + 0, CUnionInfo.sprites[spriteId].parts[0].width, CUnionInfo.sprites[spriteId].parts[0].height, image, srcX, CUnionInfo.sprites[spriteId].parts[0].srcY, 7);
            else
                // facing right: draw the same region mirrored
                GameBase.graphics.drawRegion(image, srcX, CUnionInfo.sprites[spriteId].parts[0].srcY, CUnionInfo.sprites[spriteId].parts[0].width, CUnionInfo.sprites[spriteId].parts[0].height, Sprite.TRANS_MIRROR, drawX, (y - CUnionInfo.sprites[spriteId].parts[0].offsetY) + 0, Graphics.TOP | Graphics.LEFT);
    }

    public CUnionInfo world;
    public int x;
    public int y;
    public int state;
    public int frame;
    public int direction;
    public int slot;
}
