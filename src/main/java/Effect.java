/**
 * Effect is a three-stage object tied to an owner Fighter. spawn scatters it around the world's
 * pendingSpawn and starts state 8. When state 8 ends it jumps to a random spot near the owner and
 * runs state 9, then state 10. When state 10 ends, update clears the slot and returns 3. Frame 1
 * of state 10 is the frame that hits and also the one that can be hit; takeHit returns 2 for a
 * counter, 0 when the effect is destroyed and 1 on a miss.
 */
public final class Effect
    extends Actor
    implements GameDialogText
{
    /**
     * Supplies world at construction, the area for the jump after state 8, and onHit for counters.
     */
    public Fighter owner;
    
    public final void reset() {
        this.x = 0;
        this.y = 0;
        this.direction = 0;
        this.frame = 0;
        this.state = 0;
    }
    
    public Effect() {
    }
    
    public Effect(final Fighter owner) {
        super(owner.world);
        this.owner = owner;
        this.reset();
    }
    
    public final void spawn(final int actorId, final int index) {
        // random(60) - 30 spreads x over 30 columns either side of the spawn point; y lands 5 to 9
        // rows below the spawn row.
        this.x = this.world.pendingSpawn.x + (this.world.random(60) - 30);
        this.y = this.world.pendingSpawn.y + this.world.random(5) + 5;
        this.facing = 0;
        this.direction = 0;
        this.slot = actorId;
        this.world.placeActor(this.slot, 32, index, this.y);
        this.setState(8);
        this.frame = 0;
    }
    
    public final boolean hits(final HitBox hitBox) {
        if (this.state == 10 && this.frame == 1 && this.y < hitBox.y + 10 && this.y > hitBox.y - 10) {
            hitBox.damage = 40;
            hitBox.left = this.x - 5;
            hitBox.right = this.x + 5;
            return true;
        }
        return false;
    }
    
    public final int update(final int actorId) {
        this.slot = actorId;
        switch (this.state) {
            case 8: {
                if (this.frame >= CUnionInfo.actions[this.state].length) {
                    // Example: an owner at x 200 gives x from 160 to 239; y goes through setY, so
                    // it stays inside the ground band.
                    this.x = this.owner.x + (this.world.random(80) - 40);
                    this.setY(this.owner.y + this.world.random(20) - 10);
                    this.setState(9);
                    break;
                }
                break;
            }
            case 9: {
                if (this.frame >= CUnionInfo.actions[this.state].length) {
                    this.setState(10);
                    break;
                }
                break;
            }
            case 10: {
                if (this.frame >= CUnionInfo.actions[this.state].length) {
                    this.setState(0);
                    CUnionInfo.slots[this.slot].clear();
                    return 3;
                }
                break;
            }
        }
        // Frames with their effectMask bit set spawn effect 26 every tick.
        if ((1 << this.frame & CUnionInfo.actions[this.state].effectMask) != 0x0) {
            this.world.spawnEffect(26, this.x, this.y + 2, CUnionInfo.actions[this.state].frames[this.frame].heightOffset, this.facing);
        }
        // The slot's depth follows the current row on every tick.
        CUnionInfo.slots[this.slot].depth = this.y;
        return 0;
    }
    
    /**
     * Same window as hits, without writing a hit box.
     */
    public final boolean canBeHit(final AttackInfo attackInfo) {
        return this.state == 10 && this.frame == 1 && this.y < attackInfo.y + 10 && this.y > attackInfo.y - 10;
    }
    
    public final int takeHit(final AttackInfo attackInfo) {
        // Fixed 10-column body span around x.
        final int left = this.x - 5;
        final int right = this.x + 5;
        switch (attackInfo.kind) {
            case 1: {
                // The counter logic follows Enemy: ground overlap counters when alwaysHit is
                // set or in state 10 frames 0 and 1, and otherwise it falls through.
                if (this.world.overlaps(attackInfo.outerLeft, attackInfo.outerRight, left, right)) {
                    if (this.world.alwaysHit) {
                        this.owner.onHit(this.x, this.y);
                        return 2;
                    }
                    if ((this.state == 10 && this.frame == 0) || (this.state == 10 && this.frame == 1)) {
                        this.owner.onHit(this.x, this.y);
                        return 2;
                    }
                }
                // falls through to the regular hit test
            }
            // Any overlap with the attack span retires the effect at once and clears its slot.
            case 0: {
                if (this.world.overlaps(attackInfo.left, attackInfo.right, left, right)) {
                    this.setState(0);
                    CUnionInfo.slots[this.slot].clear();
                    return 0;
                }
                break;
            }
        }
        // 1 means the attack missed this effect.
        return 1;
    }
    
    /**
     * Uses drawFrame, so only the sheet id chooses the image and no palette applies.
     */
    public final void draw() {
        final int spriteId = CUnionInfo.actions[this.state].frames[this.frame].spriteId;
        for (int i = 0; i < CUnionInfo.sprites[spriteId].partCount; ++i) {
            this.drawFrame(CUnionInfo.sprites[spriteId].parts[i].srcX, CUnionInfo.sprites[spriteId].parts[i].srcY, CUnionInfo.sprites[spriteId].parts[i].width, CUnionInfo.sprites[spriteId].parts[i].height, this.x - this.world.viewLeft - CUnionInfo.sprites[spriteId].parts[i].offsetX, this.x - this.world.viewLeft - (CUnionInfo.sprites[spriteId].parts[i].width - CUnionInfo.sprites[spriteId].parts[i].offsetX), this.y - CUnionInfo.sprites[spriteId].parts[i].offsetY, CUnionInfo.sprites[spriteId].parts[i].sheetId);
        }
    }
}
