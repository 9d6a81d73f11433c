/**
 * Actor that appears 20 px ahead of the world's pending spawn point in its facing. It moves by
 * each frame's step and loops its animation while inside the view, then releases its slot with
 * result 3 once it leaves. While it is in state 4, prepareAttack fills an AttackInfo tagged with
 * source type 28, which MonsterActor.takeHit handles with its own reaction.
 */
public final class SpikeActor extends Actor implements GameDialogText {
    public SpikeActor() {
    }

    public SpikeActor(CUnionInfo world) {
        this.world = world;
        // reset clears position, direction, frame and state, so a new instance starts in state 0.
        this.reset();
    }

    public final void reset() {
        this.x = 0;
        this.y = 0;
        this.direction = 0;
        this.frame = 0;
        this.state = 0;
    }

    public final void spawn(int slot, int index) {
        // y and facing come from world.pendingSpawn, which must be filled first, and direction is
        // set to the same value.
        this.y = this.world.pendingSpawn.y;
        this.direction = this.world.pendingSpawn.facing;
        this.facing = this.world.pendingSpawn.facing;
        this.slot = slot;
        this.setState(4);
        this.world.placeActor(this.slot, 28, index, this.y);
        // x is set after placeActor. For a direction other than 0 or 1, x keeps its previous
        // value.
        switch(this.direction) {
            case 0:
                this.x = this.world.pendingSpawn.x - 20;
                return;
            case 1:
                this.x = this.world.pendingSpawn.x + 20;
            default:
        }
    }

    public final boolean prepareAttack(AttackInfo attack) {
        if (this.state == 4) {
            attack.sourceType = 28;
            // Damage comes from row 9 of levelTable indexed by the saved level, so the level must
            // be a valid column of that row.
            attack.damage = CUnionInfo.levelTable[9][this.world.saveData.level];
            // The attack covers 5 px either side of x at the spike's y. Its actionId 16 sends
            // MonsterActor.takeHit through its default reaction before the sourceType 28 override.
            attack.left = this.x - 5;
            attack.right = this.x + 5;
            attack.y = this.y;
            attack.actionId = 16;
            return true;
        } else {
            return false;
        }
    }

    public final int update(int slot) {
        this.slot = slot;
        switch(this.state) {
            case 4:
                // The view bounds are inclusive. Once x leaves them, the spike goes to state 0,
                // releases its slot and returns 3 without moving.
                if (this.x >= this.world.viewLeft && this.x <= this.world.viewRight) {
                    if (this.frame >= CUnionInfo.actions[this.state].length) {
                        this.frame = 0;
                    }
                    break;
                } else {
                    this.setState(0);
                    CUnionInfo.slots[this.slot].clear();
                    return 3;
                }
        }

        // Reached while the spike is in view in state 4, and for any other state.
        this.applyMove();
        return 0;
    }

    public final void applyMove() {
        // Direction 0 steps left and 1 steps right by the current frame's step; other directions
        // do not move.
        switch(this.direction) {
            case 0:
                this.x -= CUnionInfo.actions[this.state].frames[this.frame].step;
                return;
            case 1:
                this.x += CUnionInfo.actions[this.state].frames[this.frame].step;
            default:
        }
    }

    public final void draw() {
        int spriteId = CUnionInfo.actions[this.state].frames[this.frame].spriteId;

        for(int box = 0; box < CUnionInfo.sprites[spriteId].partCount; ++box) {
            // The vertical lift reads the frame's heightOffset from the action table directly
            // rather than a stored field.
            this.drawFrame(
                CUnionInfo.sprites[spriteId].parts[box].srcX,
                CUnionInfo.sprites[spriteId].parts[box].srcY,
                CUnionInfo.sprites[spriteId].parts[box].width,
                CUnionInfo.sprites[spriteId].parts[box].height,
                this.x - this.world.viewLeft - CUnionInfo.sprites[spriteId].parts[box].offsetX,
                this.x - this.world.viewLeft - (CUnionInfo.sprites[spriteId].parts[box].width - CUnionInfo.sprites[spriteId].parts[box].offsetX),
                this.y - CUnionInfo.sprites[spriteId].parts[box].offsetY - CUnionInfo.actions[this.state].frames[this.frame].heightOffset,
                CUnionInfo.sprites[spriteId].parts[box].sheetId
            );
        }
    }
}
