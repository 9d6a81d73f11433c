/**
 * Ground wave spawned ahead of the player; it deals 60 damage across x plus or minus 25 within 10
 * pixels vertically.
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

    public final void spawn(int k, int l)
    {
        facing = world.pendingSpawn.facing;
        direction = facing;
        slot = k;
        setState(15);
        repeatCount = 0;
        lane = l;
        switch(facing)
        {
        default:
            break;

        case 0: // '\0'
            // It starts at the visible edge toward which the player faces, shifted 10 pixels per
            // lane.
            x = world.viewRight + l * 10;
            break;
        case 1:
            x = world.viewLeft + l * 10;
            break;
        }
        switch(world.groundMode)
        {
        case 0: // '\0'
            // Each lane sits 28 pixels higher; ground mode 0 raises it 5 pixels from the bottom,
            // other modes 19.
            y = world.screenHeight - 5 - l * 28;
            break;

        default:
            y = (world.screenHeight - (5 + 14)) - l * 28;
            break;
        }
        // Registers this unit in the world under code 29.
        world.placeActor(slot, 29, l, y);
    }

    public final boolean hits(HitBox hitBox)
    {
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

    public final int update(int k)
    {
        slot = k;
        switch(state)
        {
        default:
            break;
        case 15:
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

            case 0: // '\0'
                x -= CUnionInfo.actions[state].frames[frame].step;
                break;
            case 1:
                x += CUnionInfo.actions[state].frames[frame].step;
                break;
            }

        }

    public final void draw()
    {
        int k = 0;
        int l = CUnionInfo.actions[state].frames[frame].spriteId;
        // flip the facing for drawing, restored below
        if(facing == 0)
            facing = 1;
        else
            facing = 0;
        for(int i1 = 0; i1 < CUnionInfo.sprites[l].partCount; i1++)
            drawFrame(CUnionInfo.sprites[l].parts[i1].srcX, CUnionInfo.sprites[l].parts[i1].srcY, CUnionInfo.sprites[l].parts[i1].width, CUnionInfo.sprites[l].parts[i1].height, (x - world.viewLeft - CUnionInfo.sprites[l].parts[i1].offsetX) + 0, 0 + (x - world.viewLeft - (CUnionInfo.sprites[l].parts[i1].width - CUnionInfo.sprites[l].parts[i1].offsetX)), (y - CUnionInfo.sprites[l].parts[i1].offsetY - CUnionInfo.actions[state].frames[frame].heightOffset) + 0, CUnionInfo.sprites[l].parts[i1].sheetId);

        if(facing == 0)
            facing = 1;
        else
            facing = 0;
    }

    public int repeatCount;
    public int lane;
}
