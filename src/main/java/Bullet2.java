public final class Bullet2 extends Actor
{

    public int kind;

    public final void reset()
    {
        x = 0;
        y = 0;
        direction = 0;
        frame = 0;
        state = 0;
    }

    public Bullet2() { }

    public Bullet2(CUnionInfo game)
    {
        world = game;
        reset();
    }

    /**
     * Spawns a projectile in slot {@code worldSlot}.
     *
     * kind == 30: starts 6px right of the player, at the player's y.
     * kind == 34: starts at a launch point relative to the camera,
     *             y measured up from the bottom of the screen.
     *
     * @param worldSlot  this bullet's slot
     * @param aimOffset  launch point index
     * @param kind       30 or 34; determines the spawn branch
     */
    public final void spawn(int worldSlot, int aimOffset, int kind)
    {
        switch (kind)
        {
            case 30:
                // kind 30 always starts to the right of the player, whatever the facing. spawn
                // never sets direction, so movement follows the value already in that field.
                x = world.pendingSpawn.x + 6;
                y = world.pendingSpawn.y;
                slot = worldSlot;
                setState(6);
                world.placeActor(slot, 30, aimOffset, y);
                break;
            case 34:
                x = world.viewLeft + CUnionInfo.launchPoints[aimOffset].x;
                if (world.mirrored)
                {
                    // When mirrored, the start is shifted by aimOffset+15. aimOffset 2 moves it 17
                    // px right.
                    x += aimOffset + 15;
                }
                // offsetY is measured up from the bottom of the screen.
                y = world.screenHeight - CUnionInfo.launchPoints[aimOffset].y;
                slot = worldSlot;
                setState(6);
                world.placeActor(slot, 34, aimOffset, y);
                break;
        }
        // Kinds other than 30 and 34 skip placement but still reset frame and take a step.
        frame = 0;
        this.kind = kind;
        updatePosition();
    }

    /**
     * Per-frame update for this projectile.
     *
     * ACT[6]: when it ends, sets the world phase to 2 and moves to ACT[7].
     * ACT[7]: when it ends, resets self and clears the owner's state.
     *
     * @param worldSlot  this bullet's slot
     * @return 0 always
     */
    public final int update(int worldSlot)
    {
        slot = worldSlot;
        switch (state)
        {
            case 6:
                if (frame >= CUnionInfo.actions[state].length)
                {
                    // The world phase changes exactly when state 6 finishes, before state 7
                    // starts.
                    world.cancelFlag = 2;
                    setState(7);
                }
                break;
            case 7:
                if (frame >= CUnionInfo.actions[state].length)
                {
                    setState(0);
                    CUnionInfo.slots[slot].clear();
                    return 0;
                }
                break;
        }
        updatePosition();
        return 0;
    }

    /**
     * Checks whether the player is hit by this projectile (state 6, frame 2 only).
     */
    public final boolean hits(HitBox player)
    {
        // The bullet can hit only on frame 2 of state 6, within an exclusive ±10 px vertical
        // window. Horizontal reach is always x±20.
        if (state == 6 && frame == 2 && y < player.y + 10 && y > player.y - 10)
        {
            player.left = x - 20;
            player.right = x + 20;
            if (kind == 34)
            {
                // kind 34 uses range 22, and every other kind uses 120.
                player.damage = 22;
            }
            else
            {
                player.damage = 120;
            }

            return true;
        }
        return false;
    }

    /**
     * Moves the projectile one frame forward in a straight line along its direction.
     */
    public final void updatePosition()
    {
        int off = CUnionInfo.actions[state].frames[frame].step;
        // A direction other than 0 or 1 gives no horizontal movement.
        switch (direction)
        {
            case 0:
                x -= off;
                break;
            case 1:
                x += off;
                break;
        }

        heightOffset = CUnionInfo.actions[state].frames[frame].heightOffset;
    }

    /**
     * Renders the projectile parts.
     * On the first frame of ACT[7] a white filled circle of 50px is drawn first.
     */
    public final void draw()
    {
        IntTriple c = new IntTriple();
        int spriteId = CUnionInfo.actions[state].frames[frame].spriteId;

        // ---- white filled circle ----
        if (state == 7 && frame == 0)
        {
            c.first = 50;
            c.second = x - world.viewLeft;       // second = center x
            // third is the top edge here and is passed straight to fillArc, so the circle spans
            // y-50 to y. Draw.drawCircle treats third as the centre, so the two cannot be swapped.
            c.third = y - (50);// third = top y

            // setRgbColor also records red, green and blue. Both calls leave the colour set to
            // white.
            Draw.setRgbColor(0xff, 0xff, 0xff, 0);  // white
            Draw.setRgbTint(255, 255, 255, 0);      // white

            GameBase.graphics.fillArc(c.second - c.first / 2, c.third, c.first, c.first, 0, 360);
        }

        // ---- PARTS ----
        for (int k = 0; k < CUnionInfo.sprites[spriteId].partCount; k++)
        {
            // Every part of kinds other than 34 is drawn with the fixed value 200001.
            int sheetId = 200001;
            switch (kind)
            {
                case 34:    // kind 34 uses each part's own palette index
                    sheetId = CUnionInfo.sprites[spriteId].parts[k].sheetId;
                    break;
            }
            drawFrame(
                    CUnionInfo.sprites[spriteId].parts[k].srcX,
                    CUnionInfo.sprites[spriteId].parts[k].srcY,
                    CUnionInfo.sprites[spriteId].parts[k].width,
                    CUnionInfo.sprites[spriteId].parts[k].height,
                    x - world.viewLeft - CUnionInfo.sprites[spriteId].parts[k].offsetX,
                    x - world.viewLeft - (CUnionInfo.sprites[spriteId].parts[k].width - CUnionInfo.sprites[spriteId].parts[k].offsetX),
                    y - CUnionInfo.sprites[spriteId].parts[k].offsetY - heightOffset,
                    sheetId);
        }
    }
}
