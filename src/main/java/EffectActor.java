/**
 * Short-lived actor that starts at the world's pending spawn point and homes toward its fighter
 * for the first nine updates. It then waits for its animation to run out. If the timer is exactly
 * 10 at that moment it fires effect 30. It replays the animation until the timer reaches 13, then
 * goes idle and releases its slot entry. Position, state and slot live in the Actor base, and the
 * slot table is shared through CUnionInfo.
 */
public final class EffectActor extends Actor implements GameDialogText {
    public Fighter fighter;
    public int timer;

    public EffectActor() {
    }

    /**
     * The world is taken from the fighter, so the fighter must be non-null and already belong to a
     * world.
     */
    public EffectActor(Fighter fighter) {
        this.fighter = fighter;
        super.world = fighter.world;
    }

    public final void reset() {
        this.x = 0;
        this.y = 0;
        this.direction = 0;
        this.frame = 0;
        this.state = 0;
    }

    /**
     * Position is copied from world.pendingSpawn, so the caller must fill it before calling. The
     * actor is registered in slot as type 41 with its y passed to placeActor.
     */
    public final void spawn(int slot, int index) {
        this.x = super.world.pendingSpawn.x;
        this.y = super.world.pendingSpawn.y;
        super.slot = slot;
        super.setState(16);
        this.timer = 0;
        super.world.placeActor(super.slot, 41, index, super.y);
    }

    public final int update(int slot) {
        super.slot = slot;
        switch(super.state) {
            case 16:
                // timer counts updates since spawn. For values 1 to 9 the actor homes and frame is
                // held at 0, so the animation cannot finish during that phase.
                ++this.timer;
                if (this.timer < 10) {
                    this.moveTowardTarget();
                    super.frame = 0;
                } else if (super.frame >= CUnionInfo.actions[super.state].length) {
                    // Effect 30 is spawned only if the animation has ended while timer is exactly
                    // 10. The passes at ticks 11 and 12 just restart the animation.
                    if (this.timer == 10) {
                        super.world.spawnEffect(30, super.x, super.y, 0, super.facing);
                    }

                    if (this.timer < 13) {
                        super.frame = 0;
                    } else {
                        // From timer 13 on, the actor goes idle and its slot entry in the shared
                        // table is cleared.
                        super.setState(0);
                        CUnionInfo.slots[super.slot].clear();
                    }
                }
        }

        return 0;
    }

    public final void draw() {
        int spriteId = CUnionInfo.actions[super.state].frames[super.frame].spriteId;

        for(int box = 0; box < CUnionInfo.sprites[spriteId].partCount; ++box) {
            // Each sprite part is given two candidate screen x values, with offsetX and with width
            // minus offsetX measured left of x - viewLeft. Which one is used is left to drawFrame,
            // and y is lifted by heightOffset.
            this.drawFrame(
                CUnionInfo.sprites[spriteId].parts[box].srcX,
                CUnionInfo.sprites[spriteId].parts[box].srcY,
                CUnionInfo.sprites[spriteId].parts[box].width,
                CUnionInfo.sprites[spriteId].parts[box].height,
                super.x - super.world.viewLeft - CUnionInfo.sprites[spriteId].parts[box].offsetX,
                super.x - super.world.viewLeft - (CUnionInfo.sprites[spriteId].parts[box].width - CUnionInfo.sprites[spriteId].parts[box].offsetX),
                super.y - CUnionInfo.sprites[spriteId].parts[box].offsetY - super.heightOffset,
                CUnionInfo.sprites[spriteId].parts[box].sheetId
            );
        }
    }

    public final void moveTowardTarget() {
        // Closes a third of the horizontal gap and half of the vertical gap per call, truncating
        // toward zero. A fighter 60 px right and 10 px below gives steps of 20 and 5. A horizontal
        // gap under 3 px gives no x step and turns the actor to direction 0.
        int stepX = (this.fighter.x - super.x) / 3;
        int stepY = (this.fighter.y - super.y) / 2;
        if (stepX > 0) {
            super.setDirection(1);
        } else {
            super.setDirection(0);
        }

        super.x += stepX;
        super.setY(super.y + stepY);
        // Keeps the slot table's depth equal to the new y.
        CUnionInfo.slots[super.slot].depth = super.y;
    }
}
