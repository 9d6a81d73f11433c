/**
 * A one-pass enemy that runs states 155 to 158 once. It appears at viewRight on groundBottom,
 * moves onto the fighter's position when 156 ends, attacks during 157, and then frees its slot.
 * Its hit range is fixed at 20 left and 28 right of x. It deals 200 damage on frames marked in
 * attackMask and can be countered only on frame 3 of state 157. Body hits return 0 without any
 * damage or reaction.
 */
public final class SkillMonster extends EnemyBase implements GameDialogText {

    public SkillMonster() {
    }

    public SkillMonster(Fighter owner) {
        super(owner);
        this.fighter = owner;
    }

    public final void reset() {
        state = 0;
    }

    public final void setState(int s, boolean move) {
        direction = facing;

        state = s;
        frame = 0;
        if (move) applyAttackMove();
    }

    public final boolean hits(HitBox hurtbox) {
        // Each frame owns one bit of attackMask, so frame 2 attacks only when bit value 4 is set.
        // The target must also be less than 10 away vertically.
        if ((1 << frame & CUnionInfo.animations[state].attackMask) != 0) {
            if (y < hurtbox.y + 10 && y > hurtbox.y - 10) {
                hurtbox.direction = direction;
                hurtbox.left = x - 20;
                hurtbox.right = x + 28;
                hurtbox.damage = 200;
                return true;
            }
        }
        return false;
    }

    public final boolean canBeHit(AttackInfo attack) {
        // Only frame 3 of state 157 is open, and only when the vertical gap is under 10.
        if (state == 157 && frame == 3) {
            if ((y < attack.y + 10) && (y > attack.y - 10))
                return true;
        }

        return false;
    }

    public final void spawn(int slotIndex, int lineIndex) {
        x = world.viewRight;
        y = world.groundBottom;
        slot = slotIndex;
        // applyAttackMove runs inside setState here and again at the end of spawn.
        setState(155, true);
        world.placeActor(slot, 24, lineIndex, y);
        hitStun = 0;
        applyAttackMove();
    }

    public final int update(int slotIndex) {
        slot = slotIndex;

        switch (state) {
            case 155:
                if (frame >= CUnionInfo.animations[state].frameCount)
                    setState(156, false);
                break;

            case 156:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    // When 156 ends, the enemy is moved onto the fighter's position before the 157
                    // attack starts.
                    setX(fighter.x);
                    setY(fighter.y);
                    setState(157, false);
                }
                break;

            case 157:
                if (frame >= CUnionInfo.animations[state].frameCount)
                    setState(158, false);
                break;

            case 158:
                // The slot is cleared here before 1 is returned.
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    setState(0, false);
                    CUnionInfo.slots[slot].clear();
                    return 1;
                }
                break;
        }

        applyAttackMove();
        return 0;
    }

    public final int takeHit(AttackInfo hitbox) {
        int leftEdge = x - 20;
        int rightEdge = x + 28;

        switch (hitbox.kind) {
            case 1:
                if (world.overlaps(hitbox.outerLeft, hitbox.outerRight, leftEdge, rightEdge)) {
                    if (world.alwaysHit) {
                        fighter.onHit(x, y);
                        return 2;
                    } else if (state == 157 && frame == 3) {
                        fighter.onHit(x, y);
                        return 2;
                    }
                }
                // falls through to the body check
            case 0:
                if (world.overlaps(hitbox.left, hitbox.right, leftEdge, rightEdge)) {
                    return 0;
                }
                break;
        }

        return 1;
    }

    public final void draw() {
        // Each part is passed two x values, one offset by offsetX and one by width minus offsetX.
        // For example, with x - viewLeft = 50, offsetX 10 and width 30, they are 40 and 30.
        char id = CUnionInfo.animations[state].frames[frame].boxIndex;
        for (int i = 0; i < CUnionInfo.enemyFrames[id].partCount; ++i) {
            char sprite = CUnionInfo.enemyFrames[id].parts[i].spriteId;

            drawFrame(CUnionInfo.enemySprites[sprite].srcX, CUnionInfo.enemySprites[sprite].srcY,
                    CUnionInfo.enemySprites[sprite].width, CUnionInfo.enemySprites[sprite].height,
                    x - world.viewLeft - CUnionInfo.enemyFrames[id].parts[i].offsetX,
                    x - world.viewLeft - (CUnionInfo.enemySprites[sprite].width - CUnionInfo.enemyFrames[id].parts[i].offsetX),
                    y - CUnionInfo.enemyFrames[id].parts[i].offsetY - heightOffset,
                    CUnionInfo.enemySprites[sprite].imageId);
        }
    }
}
