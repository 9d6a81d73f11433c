/*
 * Shows a one-shot effect placed beside whatever spawned it, which does not move afterwards. spawn
 * reads world.pendingSpawn, sets action 5 and registers the slot with placeActor. update frees the
 * slot and returns 4 once the frame reaches action 5's length. draw renders every part of the
 * current frame's sprite from world.effectImage.
 */
import javax.microedition.lcdui.Image;

public final class SpriteEffect
    implements GameDialogText
{

    public final void reset()
    {
        x = 0;
        y = 0;
        frame = 0;
        state = 0;
    }

    public final void setState(int newState)
    {
        state = newState;
        frame = 0;
    }

    public final void tick()
    {
        frame++;
        // The frame cycles 0 to 5 and wraps back to 0.
        if(frame > 5)
            frame = 0;
    }

    public SpriteEffect()
    {
    }

    public SpriteEffect(CUnionInfo game)
    {
        world = game;
        reset();
    }

    public final void spawn(int actorId, int index)
    {
        switch(world.pendingSpawn.facing)
        {
        default:
            break;

        case 0:
            // Facing 0 adds value to x and facing 1 subtracts it. Example: x 100, value 12, facing
            // 1 gives 88.
            x = world.pendingSpawn.x + world.pendingSpawn.value;
            break;
        case 1:
            x = world.pendingSpawn.x - world.pendingSpawn.value;
            break;
        }
        y = world.pendingSpawn.y + 1;
        slot = actorId;
        setState(5);
        world.placeActor(slot, 31, index, y);
    }

    public final int update(int actorId)
    {
        slot = actorId;
        switch(state)
        {
        case 5:
            // The effect ends when frame reaches action 5's length; otherwise update returns 0 and
            // nothing moves.
            if(frame >= CUnionInfo.actions[state].length)
            {
                setState(0);

                CUnionInfo.slots[slot].clear();
                return 4;
            }
            break;
        }
        return 0;
    }

    public final void draw()
    {
        int spriteId = CUnionInfo.actions[5].frames[frame].spriteId;
        Image image = null;
        for(int part = 0; part < CUnionInfo.sprites[spriteId].partCount; part++)
        {
            // Each part is placed at offsetX and offsetY back from x and y in view space and is
            // never mirrored.
            int drawX = x - world.viewLeft - CUnionInfo.sprites[spriteId].parts[part].offsetX;
            char srcX = CUnionInfo.sprites[spriteId].parts[part].srcX;
            image = world.effectImage;
            Draw.drawImageRegion(drawX, (y - CUnionInfo.sprites[spriteId].parts[part].offsetY) + 0, CUnionInfo.sprites[spriteId].parts[part].width, CUnionInfo.sprites[spriteId].parts[part].height, image, srcX, CUnionInfo.sprites[spriteId].parts[part].srcY, 7);
        }

    }

    public CUnionInfo world;
    public int x;
    public int y;
    public int state;
    public int frame;
    public int slot;
}
