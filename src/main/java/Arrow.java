/**
 * Arrow is a timed projectile that starts beyond the right view edge. spawn places it at
 * arrowOrigins[index], measured from viewRight and groundBottom, starts state 159 and registers
 * its slot with placeActor type 44. update restarts the state 159 animation each time it ends;
 * once the end has been reached eight times, update resets to state 0, clears the slot and returns
 * 3, and otherwise it returns 0. While in state 159, hits accepts targets within 6 rows. draw uses
 * the enemy frame tables with actorKind as the palette.
 */
public final class Arrow
    extends EnemyBase
    implements GameDialogText
{
    /**
     * Counts completed animation runs; the eighth ends the arrow, so the animation restarts seven
     * times.
     */
    public int loopCount;
    
    public Arrow() {
    }
    
    public Arrow(Fighter owner) {
        super(owner);
        this.fighter = owner;
    }
    
    public final void reset() {
        this.state = 0;
    }
    
    @Override
    public final boolean hits(HitBox hitBox) {
        // The strict bounds accept a y difference from -6 to 6.
        if (this.state == 159 && this.y < hitBox.y + 7 && this.y > hitBox.y - 7) {
            // The hit is a fixed 10-unit span centred on x, and the damage is set to 40.
            hitBox.damage = 40;
            hitBox.left = this.x - 5;
            hitBox.right = this.x + 5;
            return true;
        }
        return false;
    }
    
    public final void spawn(int actorId, int index, int hidden) {
        // Example: viewRight 240 and an origin x of 20 give x = 260, just past the right edge.
        this.x = this.world.viewRight + CUnionInfo.arrowOrigins[index].x;
        this.y = this.world.groundBottom - CUnionInfo.arrowOrigins[index].y;
        this.facing = 0;
        this.direction = 0;
        this.slot = actorId;
        this.loopCount = 0;
        this.setState(159);
        this.applyAttackMove();
        this.world.placeActor(this.slot, 44, index, this.y);
        this.actorKind = hidden;
    }
    
    public final int update(int actorId) {
        this.slot = actorId;
        switch (this.state) {
            case 159: {
                if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
                    if (++this.loopCount > 7) {
                        this.setState(0);
                        CUnionInfo.slots[this.slot].clear();
                        return 3;
                    }
                    this.frame = 0;
                    break;
                }
                break;
            }
        }
        this.applyAttackMove();
        return 0;
    }
    
    @Override
    public final void draw() {
        // The sprite, and so the part list, comes from the current state and frame.
        final char spriteId = CUnionInfo.animations[this.state].frames[this.frame].boxIndex;
        this.drawFlag();
        for (int i = 0; i < CUnionInfo.enemyFrames[spriteId].partCount; ++i) {
            final short imageId = (short) CUnionInfo.enemyFrames[spriteId].parts[i].spriteId;
            this.drawFrameLayered(CUnionInfo.enemySprites[imageId].srcX, CUnionInfo.enemySprites[imageId].srcY, CUnionInfo.enemySprites[imageId].width, CUnionInfo.enemySprites[imageId].height, this.x - this.world.viewLeft - CUnionInfo.enemyFrames[spriteId].parts[i].offsetX, this.x - this.world.viewLeft - (CUnionInfo.enemySprites[imageId].width - CUnionInfo.enemyFrames[spriteId].parts[i].offsetX), this.y - CUnionInfo.enemyFrames[spriteId].parts[i].offsetY - this.heightOffset, CUnionInfo.enemySprites[imageId].imageId, this.actorKind);
        }
    }
}
