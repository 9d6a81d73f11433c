/**
 * Missile actor launched from one of five launch points whose y is measured up from the screen's
 * bottom edge. It homes on its fighter for the first nine updates, then plays its action, moving x
 * by each frame's step. Frames flagged in the action's effect mask spawn effect 26. hits reports
 * contact only on frame 3 of state 11, setting a narrow span and damage by kind, and update
 * releases the slot once the action has played through. kind comes from the world's pending spawn
 * value and is also passed on when drawing.
 */
public final class Missile extends Actor implements GameDialogText {
    public Fighter fighter;
    public int timer;
    public int kind;

    public Missile() {
    }

    public Missile(Fighter fighter) {
        super(fighter.world);
        this.fighter = fighter;
    }

    public final void reset() {
        this.x = 0;
        this.y = 0;
        this.direction = 0;
        this.frame = 0;
        this.state = 0;
    }

    public final void spawn(int slot, int index) {
        // index picks the launch point modulo 5 and is passed to placeActor unchanged. When the
        // world is mirrored, x shifts right by spawnIndex + 15, so index 7 uses point 2 and moves
        // 17 px.
        int spawnIndex = index % 5;
        this.x = super.world.viewLeft + CUnionInfo.launchPoints[spawnIndex].x;
        if (super.world.mirrored) {
            this.x += spawnIndex + 15;
        }

        this.y = super.world.screenHeight - CUnionInfo.launchPoints[spawnIndex].y;
        super.slot = slot;
        super.setState(11);
        super.world.placeActor(super.slot, 35, index, super.y);
        // timer restarts on every launch because update counts it to decide how long homing
        // lasts.
        this.timer = 0;
        // kind is read from pendingSpawn, so the caller must fill it before spawning. applyFrame
        // then applies frame 0's step and height right away.
        this.kind = super.world.pendingSpawn.value;
        this.applyFrame();
    }

    public final boolean hits(HitBox hitBox) {
        // Contact needs state 11, frame 3, and a y strictly within 10 px of hitBox.y, so a y
        // exactly 10 away misses.
        if (super.state == 11 && super.frame == 3 && super.y < hitBox.y + 10 && super.y > hitBox.y - 10) {
            // The hit span is 8 px wide and centred on x. Kinds 12 and 13 deal 15 and kinds 14 and
            // 15 deal 10; any other kind leaves hitBox.damage as it was given.
            hitBox.left = super.x - 4;
            hitBox.right = super.x + 4;
            switch(this.kind) {
                case 12:
                case 13:
                    hitBox.damage = 15;
                    break;
                case 14:
                case 15:
                    hitBox.damage = 10;
            }

            return true;
        } else {
            return false;
        }
    }

    public final int update(int slot) {
        super.slot = slot;
        switch(super.state) {
            case 11:
                if (super.frame == 3) {
                    // cancelFlag is set to 2 on every update spent on frame 3, the same frame on
                    // which hits can report contact.
                    super.world.cancelFlag = 2;
                }

                // For timer 1 to 9 the missile homes and frame is held at 0. The break skips the
                // end-of-action check but still runs the effect test and applyFrame.
                ++this.timer;
                if (this.timer < 10) {
                    this.moveTowardTarget();
                    super.frame = 0;
                    break;
                }

                // Once the action has played through, the slot is released and 1 returned, before
                // any effect or movement for that update.
                if (super.frame >= CUnionInfo.actions[super.state].length) {
                    super.setState(0);
                    CUnionInfo.slots[super.slot].clear();
                    return 1;
                }
        }

        // effectMask holds one bit per frame, so on frame 2 the bit with value 4 is tested. A set
        // bit spawns effect 26 two px below the missile with that frame's height offset.
        if ((1 << super.frame & CUnionInfo.actions[super.state].effectMask) != 0) {
            super.world.spawnEffect(26, super.x, super.y + 2, CUnionInfo.actions[super.state].frames[super.frame].heightOffset, super.facing);
        }

        this.applyFrame();
        return 0;
    }

    public final void applyFrame() {
        System.out.println("m_action : " + super.state + "\t m_curFrame : " + super.frame);
        if (super.frame == 5) {
            for(int count = 0; count < 15; ++count) {
                System.out.println("\u5777\u5b8f\u7483\u98d8 : " + CUnionInfo.slots[3].type);
            }
        }

        // Direction 0 moves left and 1 moves right by the frame's step; any other direction value
        // leaves x unchanged.
        switch(super.direction) {
            case 0:
                super.x -= CUnionInfo.actions[super.state].frames[super.frame].step;
                break;
            case 1:
                super.x += CUnionInfo.actions[super.state].frames[super.frame].step;
        }

        // heightOffset is refreshed on every call, so draw lifts the sprite by the current frame's
        // height.
        super.heightOffset = CUnionInfo.actions[super.state].frames[super.frame].heightOffset;
    }

    public final void draw() {
        int spriteId = CUnionInfo.actions[super.state].frames[super.frame].spriteId;
        // drawMarker is called before any part is drawn, and kind is passed to drawFrameLayered
        // along with each part.
        this.drawMarker();

        for(int box = 0; box < CUnionInfo.sprites[spriteId].partCount; ++box) {
            drawFrameLayered(
                CUnionInfo.sprites[spriteId].parts[box].srcX,
                CUnionInfo.sprites[spriteId].parts[box].srcY,
                CUnionInfo.sprites[spriteId].parts[box].width,
                CUnionInfo.sprites[spriteId].parts[box].height,
                super.x - super.world.viewLeft - CUnionInfo.sprites[spriteId].parts[box].offsetX,
                super.x - super.world.viewLeft - (CUnionInfo.sprites[spriteId].parts[box].width - CUnionInfo.sprites[spriteId].parts[box].offsetX),
                super.y - CUnionInfo.sprites[spriteId].parts[box].offsetY - super.heightOffset,
                CUnionInfo.sprites[spriteId].parts[box].sheetId,
                this.kind
            );
        }
    }

    public final void moveTowardTarget() {
        // Uses the same stepping as the effect actor: a third of the x gap and half the y gap,
        // truncated toward zero. It does not update the slot's depth.
        int stepX = (this.fighter.x - super.x) / 3;
        int stepY = (this.fighter.y - super.y) / 2;
        if (stepX > 0) {
            super.setDirection(1);
        } else {
            super.setDirection(0);
        }

        super.x += stepX;
        super.setY(super.y + stepY);
    }
}
