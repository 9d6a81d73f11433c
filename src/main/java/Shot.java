public final class Shot extends Actor
{

    public int timer;          // how long the projectile has been active (frames)
    public int jitter;         // random x wobble (0..3), rerolled every frame
    public RangedEnemy owner;  // whoever shot this projectile
    public int barrel;          // barrel index -- offsets the spawn x and the per-frame drift

    public final void reset()
    {
        x = 0;
        y = 0;
        direction = 0;
        frame = 0;
        state = 0;
    }

    public Shot() { }

    /**
     * @param owner  the RangedEnemy that fires this
     */
    public Shot(RangedEnemy owner)
    {
        super(owner.world);
        this.owner = owner;
    }

    /**
     * Fires this projectile from slot {@code enemyIndex} at barrel {@code barrelIdx}.
     * Sets the starting position, then calls updatePosition() for the first frame.
     *
     * @param enemyIndex  this shot's own slot
     * @param barrelIdx   which barrel is firing
     */
    public final void spawn(int actorId, int barrelIdx)
    {
        // Barrels are 20 px apart: barrel 0 fires at groundBottom-5 and barrel 1 at groundBottom-25.
        y = world.groundBottom - 5 - barrelIdx * 20; // each barrel fires from a different height
        direction = world.pendingSpawn.facing;
        slot = actorId;
        setState(17);
        world.placeActor(slot, 42, barrelIdx, y);
        timer = 0;
        barrel = barrelIdx;

        switch (world.pendingSpawn.facing)
        {
            case 0:
                // Odd barrels start 5 px further out. Barrel 1 facing 0 starts at player.x-20, and
                // an even barrel at player.x-15.
                x = world.pendingSpawn.x - (barrel & 1) * 5 - 15;
                break;
            default:
                x = world.pendingSpawn.x + (barrel & 1) * 5 + 15;
                break;
        }

        // The first step is applied right away, so the first drawn frame is already one step from
        // the spawn point.
        updatePosition();
    }

    /**
     * Checks whether the player is hit by this projectile.
     * Only during state 18, never on its frame 0, and only within 10px vertically.
     *
     * @return true if the projectile overlapped the player's hurtbox this frame
     */
    public final boolean hits(HitBox hit)
    {
        // The vertical window is exclusive, so a difference of exactly 10 misses. A frame reset to
        // 0 by the flicker restart also cannot hit.
        if (state == 18 && frame != 0
                && y < hit.y + 10 && y > hit.y - 10)
        {
            hit.damage = 40;
            hit.left = x - 11;
            hit.right = x + 11;
            // Knockback direction follows the owner's facing, not the shot's travel direction.
            hit.direction = owner.facing;
            return true;
        }

        return false;
    }

    /**
     * Per-frame update for this projectile.
     *
     * Lifecycle:
     *   ACT[17] -> when it ends -> ACT[18]
     *   ACT[18] -> loops; when timer > 30 frames -> ACT[19]
     *   ACT[19] -> when it ends: clears the owner's state and resets self
     *
     * @param enemyIndex  this shot's slot
     * @return 0 always
     */
    public final int update(int actorId)
    {
        slot = actorId;
        jitter = world.random(4); // 0, 1, 2, or 3 -- used by updatePosition() as x wobble

        switch (state)
        {
            case 17: // ENTRY -> FLYING
                if (frame >= CUnionInfo.actions[state].length)
                {
                    setState(18);
                }
                break;

            case 18: // FLYING loop
                // jitter is 0 one time in four, which restarts the loop early and gives the
                // flicker. The length check also keeps frame inside the action.
                if (jitter == 0 || frame >= CUnionInfo.actions[state].length)
                {
                    frame = 0; // restart the flicker loop
                }

                // timer counts only state-18 frames, so fading starts on the 31st of them.
                if (++timer > 30)
                {
                    setState(19);
                }
                break;

            case 19: // FADE-OUT -> DESPAWN
                if (frame >= CUnionInfo.actions[state].length)
                {
                    // Clears the rangedEnemies entry at this shot's own slot. Returning here skips
                    // updatePosition for the despawned shot.
                    CUnionInfo.slots[slot].clear();
                    setState(0);
                    return 0;
                }
                break;
        }

        // ---- FRAME EVENTS effects ----
        if ((1 << frame & CUnionInfo.actions[state].effectMask) != 0)
        {
            world.spawnEffect(26, x, y + 2,
                    CUnionInfo.actions[state].frames[frame].heightOffset, facing);
        }

        updatePosition();
        return 0;
    }

    /**
     * Moves the projectile one frame forward: the frame's step along the owner's
     * facing, then half the remaining gap toward the owner's x plus the wobble.
     */
    public final void updatePosition()
    {
        int targetX = owner.x; // track the enemy who fired the shot, not the player

        switch (owner.facing)
        {
            case 0:
                x -= CUnionInfo.actions[state].frames[frame].step; // base step
                // Each frame pulls x half the remaining gap toward owner.x, using truncating
                // integer division. Example: x=100, moveX=4, owner.x=60, jitter=2, even barrel:
                // 96, then 96-18-2-0-5 = 71.
                x += (targetX - x) / 2 - jitter - (barrel & 1) * 5 - 5;
                break;

            default:
                x += CUnionInfo.actions[state].frames[frame].step; // base step
                x += (targetX - x) / 2 + jitter + (barrel & 1) * 5 + 5;
                break;
        }

        heightOffset = CUnionInfo.actions[state].frames[frame].heightOffset;
    }

    /**
     * Renders the projectile parts.
     */
    public final void draw()
    {
        int spriteId = CUnionInfo.actions[state].frames[frame].spriteId;
        drawMarker();
        for (int j = 0; j < CUnionInfo.sprites[spriteId].partCount; j++)
        {
            int sheetId = CUnionInfo.sprites[spriteId].parts[j].sheetId;

            // Two left edges are passed: the normal one and the mirrored one, which uses
            // width-offsetX. With x-cameraX=100, offsetX=10 and width=30, they are 90 and 80.
            drawFrame(CUnionInfo.sprites[spriteId].parts[j].srcX, CUnionInfo.sprites[spriteId].parts[j].srcY, CUnionInfo.sprites[spriteId].parts[j].width, CUnionInfo.sprites[spriteId].parts[j].height, x - world.viewLeft - CUnionInfo.sprites[spriteId].parts[j].offsetX, x - world.viewLeft - (CUnionInfo.sprites[spriteId].parts[j].width - CUnionInfo.sprites[spriteId].parts[j].offsetX), y - CUnionInfo.sprites[spriteId].parts[j].offsetY - heightOffset, sheetId);
        }
    }
}
