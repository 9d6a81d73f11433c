/**
 * Bullet is a projectile built from the world's pendingSpawn. spawn copies the row, facing and
 * value, offsets x by 5 in the travel direction, enters state 20 and registers its slot with
 * placeActor type 43. Each update moves it by the current action frame's step and restarts the
 * state 20 animation. After the end has been reached 16 times, update clears the slot and returns
 * 3; until then it returns 0.
 */
public final class Bullet
    extends Actor
{
    /**
     * Completed state 20 runs; the sixteenth ends the bullet.
     */
    public int counter;
    /**
     * Copied from pendingSpawn.value; it selects the damage (6 gets the lower value) and is the
     * palette passed to drawFrameLayered.
     */
    public int kind;
    
    public Bullet() {
    }
    
    public Bullet(final CUnionInfo world) {
        super(world);
        this.world = world;
    }
    
    public final void reset() {
        this.x = 0;
        this.y = 0;
        this.direction = 0;
        this.frame = 0;
        this.state = 0;
    }
    
    public final boolean hits(final HitBox hitBox) {
        // Hits rows within 9 of the bullet across 28 columns (x 100 covers 86 to 114), and passes
        // its direction on to the target.
        if (this.state == 20 && this.y < hitBox.y + 10 && this.y > hitBox.y - 10) {
            hitBox.left = this.x - 14;
            hitBox.right = this.x + 14;
            hitBox.direction = this.direction;
            if (this.kind == 6) {
                hitBox.damage = 12;
            }
            else {
                hitBox.damage = 30;
            }
            // A random 0..3 is added to the damage: about 12 for kind 6 and about 30
            // otherwise.
            hitBox.damage += this.world.random(4);
            return true;
        }
        return false;
    }
    
    public final void spawn(final int actorId, final int index) {
        this.y = this.world.pendingSpawn.y;
        this.direction = (this.facing = this.world.pendingSpawn.facing);
        this.kind = this.world.pendingSpawn.value;
        this.slot = actorId;
        this.setState(20);
        this.counter = 0;
        // Direction 0 starts 5 left of the spawn point; every other direction starts 5 to the
        // right.
        switch (this.direction) {
            default: {
                this.x = this.world.pendingSpawn.x + 5;
                break;
            }
            case 0: {
                this.x = this.world.pendingSpawn.x - 5;
                break;
            }
        }
        this.world.placeActor(this.slot, 43, index, this.y);
        // Moving once here applies the first frame's step on the spawn tick itself.
        this.move();
    }
    
    public final int update(final int actorId) {
        this.slot = actorId;
        switch (this.state) {
            case 20: {
                if (this.frame >= CUnionInfo.actions[this.state].length) {
                    if (++this.counter > 15) {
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
        this.move();
        return 0;
    }
    
    /**
     * The step comes from the current action frame, so speed can change from frame to frame;
     * directions other than 0 and 1 leave x unchanged.
     */
    public final void move() {
        switch (this.direction) {
            case 0: {
                this.x -= CUnionInfo.actions[this.state].frames[this.frame].step;
                break;
            }
            case 1: {
                this.x += CUnionInfo.actions[this.state].frames[this.frame].step;
                break;
            }
        }
    }
    
    public final void draw() {
        // The vertical lift comes from the action frame's heightOffset, not from the actor field.
        final int spriteId = CUnionInfo.actions[this.state].frames[this.frame].spriteId;
        for (int i = 0; i < CUnionInfo.sprites[spriteId].partCount; ++i) {
            this.drawFrameLayered(CUnionInfo.sprites[spriteId].parts[i].srcX, CUnionInfo.sprites[spriteId].parts[i].srcY, CUnionInfo.sprites[spriteId].parts[i].width, CUnionInfo.sprites[spriteId].parts[i].height, this.x - this.world.viewLeft - CUnionInfo.sprites[spriteId].parts[i].offsetX, this.x - this.world.viewLeft - (CUnionInfo.sprites[spriteId].parts[i].width - CUnionInfo.sprites[spriteId].parts[i].offsetX), this.y - CUnionInfo.sprites[spriteId].parts[i].offsetY - CUnionInfo.actions[this.state].frames[this.frame].heightOffset, CUnionInfo.sprites[spriteId].parts[i].sheetId, this.kind);
        }
    }
}
