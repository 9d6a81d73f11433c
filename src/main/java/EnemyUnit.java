/**
 * An actor that starts at a view edge in a numbered lane, plays action 15 repeatedly, and can fill
 * a HitBox when it is on the same row. spawn copies facing from world.pendingSpawn, puts x at
 * viewRight for facing 0 or viewLeft for facing 1, sets y by lane and groundMode, and then
 * registers with placeActor. update loops the action six times before freeing its slot and
 * returning 3; until then it moves by each frame's step. draw renders every sprite part with
 * facing flipped only while the parts are drawn.
 */
public final class EnemyUnit extends Actor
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

    public EnemyUnit()
    {
    }

    public EnemyUnit(CUnionInfo game)
    {
        world = game;
    }

    public final void spawn(int slotIndex, int row)
    {
        facing = world.pendingSpawn.facing;
        direction = facing;
        slot = slotIndex;
        setState(15);
        repeatCount = 0;
        lane = row;
        switch(facing)
        {
        default:
            break;

        case 0:
            // Each lane shifts the start 10 pixels in x and 28 pixels up. Example: lane 2,
            // groundMode 0, screenHeight 200 gives y = 200 - 5 - 56 = 139.
            x = world.viewRight + row * 10;
            break;
        case 1:
            x = world.viewLeft + row * 10;
            break;
        }
        switch(world.groundMode)
        {
        case 0:
            y = world.screenHeight - 5 - row * 28;
            break;

        default:
            // Any groundMode other than 0 raises every lane by another 14 pixels.
            y = (world.screenHeight - (5 + 14)) - row * 28;
            break;
        }
        world.placeActor(slot, 29, row, y);
    }

    public final boolean hits(HitBox hitBox)
    {
        // A hit needs state 15 and a y within 9 pixels of the hit box, since both bounds are
        // strict. On a hit the box gets 60 damage, a 50-pixel span centred on x, and this unit's
        // direction.
        if(state == 15 && y < hitBox.y + 10 && y > hitBox.y - 10)
        {
            hitBox.damage = 60;
            hitBox.left = x - 25;
            hitBox.right = x + 25;
            hitBox.direction = direction;
            return true;
        } else
        {
            return false;
        }
    }

    public final int update(int slotIndex)
    {
        slot = slotIndex;
        switch(state)
        {
        default:
            break;
        case 15:
            // Each time the action runs out, repeatCount goes up by one. The sixth completion
            // frees the slot and returns 3; earlier completions restart at frame 0.
            if(frame >= CUnionInfo.actions[state].length)
                if(++repeatCount > 5)
                {
                    setState(0);

                    CUnionInfo.slots[slot].clear();
                    return 3;
                } else
                {
                    frame = 0;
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
                x -= CUnionInfo.actions[state].frames[frame].step;
                break;
            case 1:
                x += CUnionInfo.actions[state].frames[frame].step;
                break;
            }

        }

    public final void draw()
    {
        int spriteId = CUnionInfo.actions[state].frames[frame].spriteId;
        // flip the facing for drawing, restored below
        if(facing == 0)
            facing = 1;
        else
            facing = 0;
        // Passes both the offsetX-anchored x and the width-minus-offsetX-anchored x, plus y lifted
        // by the frame's heightOffset. Facing stays flipped for every drawFrame call in this loop.
        for(int part = 0; part < CUnionInfo.sprites[spriteId].partCount; part++)
            drawFrame(CUnionInfo.sprites[spriteId].parts[part].srcX, CUnionInfo.sprites[spriteId].parts[part].srcY, CUnionInfo.sprites[spriteId].parts[part].width, CUnionInfo.sprites[spriteId].parts[part].height, (x - world.viewLeft - CUnionInfo.sprites[spriteId].parts[part].offsetX) + 0, 0 + (x - world.viewLeft - (CUnionInfo.sprites[spriteId].parts[part].width - CUnionInfo.sprites[spriteId].parts[part].offsetX)), (y - CUnionInfo.sprites[spriteId].parts[part].offsetY - CUnionInfo.actions[state].frames[frame].heightOffset) + 0, CUnionInfo.sprites[spriteId].parts[part].sheetId);

        // Flipping back restores the facing value set in spawn for later updates.
        if(facing == 0)
            facing = 1;
        else
            facing = 0;
    }

    public int repeatCount;
    public int lane;
}
