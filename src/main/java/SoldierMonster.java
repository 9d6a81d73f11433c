/**
 * Enemy whose states run 119 to 142; holdLoops counts how many loops of the last frame its dash
 * states hold.
 */
public final class SoldierMonster extends EnemyBase implements GameDialogText {

    public int holdLoops;

    public SoldierMonster() {
    }

    public SoldierMonster(Fighter owner) {
        super(owner);
        this.fighter = owner;
    }

    public final void reset() {
        state = 0;
    }

    /**
     * Enters state s at frame 0 and can apply the attack move at once. It then lowers hitStun by
     * one with a floor of 0, so every state change drains one point of stun.
     */
    public final void setState(int s, boolean move) {
        switch (s) {
            // States 121 and 123 keep the direction that think set just before them, which can be
            // the vertical codes 2 or 3.
            case 121:
            case 123:
                break;

            // State 126 starts the dash sequence with holdLoops cleared and both facing and
            // direction forced to 1.
            case 126:
                holdLoops = 0;
                facing = 1;
                direction = 1;
                break;

            // States 127 and 129 restart the hold count but keep the direction their caller set
            // with setDirection just before entering them.
            case 127:
            case 129:
                holdLoops = 0;
                break;

            // State 140 clears hitStun and, unlike the default case, leaves direction as it was.
            case 140:
                hitStun = 0;
                break;

            default:
                direction = facing;
                break;
        }

        state = s;
        frame = 0;

        if (move) applyAttackMove();

        --hitStun;
        if (hitStun <= 0) {
            hitStun = 0;
        }
    }

    /**
     * Reports whether the current frame attacks a target whose y is strictly within 10. On success
     * it fills the HitBox with this enemy's direction, the range from getOffset and getDamage's
     * value.
     */
    public final boolean hits(HitBox hurtbox) {
        // Frame n attacks when bit 1 << n of attackMask is set; for example, frame 3 needs bit
        // value 8.
        if ((1 << frame & CUnionInfo.animations[state].attackMask) != 0) {
            if (y < hurtbox.y + 10 && y > hurtbox.y - 10) {
                char hurtboxId = CUnionInfo.animations[state].frames[frame].boxIndex;
                hurtbox.direction = direction;
                hurtbox.left = getOffset(hurtboxId, 0);
                hurtbox.right = getOffset(hurtboxId, 1);
                hurtbox.damage = getDamage();
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the frame's hit range into world x, with mode 0 giving the left edge and mode 1 the
     * right. Facing 1 mirrors the range: with x = 200, hitLeft = 5 and hitRight = 30, facing 0
     * gives 205 to 230 and facing 1 gives 170 to 195. Any other mode or facing returns 0.
     */
    public final int getOffset(int index, int mode) {
        switch (facing) {
            case 0:
                switch (mode) {
                    case 0:
                        return x + CUnionInfo.enemyFrames[index].hitLeft;

                    case 1:
                        return x + CUnionInfo.enemyFrames[index].hitRight;
                    default:
                        return 0;
                }

            case 1:
                switch (mode) {
                    case 0:
                        return x - CUnionInfo.enemyFrames[index].hitRight;

                    case 1:
                        return x - CUnionInfo.enemyFrames[index].hitLeft;
                    default:
                        return 0;
                }
        }

        return 0;
    }

    /**
     * When modeStage for the current mode is 12 and stagePart is 0, the enemy starts 25 inside
     * viewRight, halfway between groundBottom and groundTop. Otherwise it starts at viewRight at
     * its lane height, 13 per lane above groundBottom.
     */
    public final void spawn(int slotIndex, int lineIndex, int kind) {
        setKind(kind);

        if (CUnionInfo.modeStage[world.gameMode] == 12 && world.stagePart == 0) {
            x = world.viewRight - 25;
            y = (world.groundBottom + world.groundTop) / 2;
        } else {
            x = world.viewRight;
            y = world.groundBottom - lineIndex * 13;
        }

        // The state is set before the direction, so setState copies the current facing into
        // direction first and setDirection then replaces it.
        setState(119, true);

        if (x < world.viewLeft)
            setDirection(1);
        else
            setDirection(0);

        slot = slotIndex;

        world.placeActor(slot, 25, lineIndex, y);
    }

    /**
     * Returns 1 when the enemy finishes in state 142, 6 on frame 3 of state 130, and 0 otherwise.
     */
    public final int update(int slotIndex) {
        slot = slotIndex;

        // While world.gameState is 26, the only change made is the return to 119 at the end of an
        // animation, and applyAttackMove is skipped.
        if (world.gameState == 26) {
            if (frame >= CUnionInfo.animations[state].frameCount)
                setState(119, true);
            return 0;
        }

        switch (state) {
            case 124:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    setState(125, false);
                }
                break;

            // States 126, 127 and 129 rewind to their last frame until holdLoops passes 3. Then
            // 126 reappears at viewRight at the fighter's y in 127, 127 reappears at viewLeft at
            // the fighter's y in 128, and 129 moves to viewLeft for 130.
            case 126:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    ++holdLoops;

                    // Since holdLoops starts at 0, the fourth finished loop ends the hold. Earlier
                    // loops set frame back to frameCount - 1.
                    if (holdLoops > 3) {
                        setDirection(0);
                        setX(world.viewRight);
                        setY(fighter.y);

                        setState(127, false);
                    } else
                        frame = CUnionInfo.animations[state].frameCount - 1;
                }
                break;

            case 127:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    ++holdLoops;

                    if (holdLoops > 3) {
                        setDirection(1);
                        setX(world.viewLeft);
                        setY(fighter.y);

                        setState(128, false);
                    } else
                        frame = CUnionInfo.animations[state].frameCount - 1;
                }
                break;

            case 129:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    ++holdLoops;

                    if (holdLoops > 3) {
                        setX(world.viewLeft);

                        setState(130, false);
                    } else
                        frame = CUnionInfo.animations[state].frameCount - 1;
                }
                break;

            case 130:
                // Frame 3 of state 130 spawns effect 36 and returns 6 right after the move is
                // applied, so the end-of-animation test is skipped for that call.
                if (frame == 3) {
                    world.spawnEffect(36, x, y, 0, 1);

                    applyAttackMove();
                    return 6;
                }

                if (frame >= CUnionInfo.animations[state].frameCount) {
                    setState(131, false);
                }
                break;

            case 131:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    setState(132, false);
                }
                break;

            case 134:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    setState(135, false);
                }
                break;

            // State 138 holds its last frame and counts finished runs in frameCounter. When the
            // count passes 10 it moves to 139, which then leads to 140 while hp is positive or to
            // 142 otherwise.
            case 138:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    frame = CUnionInfo.animations[state].frameCount - 1;

                    ++frameCounter;
                    if (frameCounter > 10)
                        setState(139, false);
                }
                break;

            case 139:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    if (hp > 0)
                        setState(140, false);
                    else
                        setState(142, false);
                }
                break;

            case 141:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    setState(142, false);
                }
                break;

            // Effect 27 is spawned at the enemy, the state is cleared, and 1 is returned before
            // any move is applied.
            case 142:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    world.spawnEffect(27, x, y, 0, -1);
                    setState(0, false);
                    return 1;
                }
                break;

            // All other states, such as 119 to 123, 125, 128, 132, 133, 135, 136, 137 and 140,
            // call think when their animation ends.
            default:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    think();
                }
                break;
        }

        applyAttackMove();
        return 0;
    }

    /**
     * Returns 2 when the fighter's onHit runs, 0 when the body range was struck, and 1 when
     * nothing overlapped or the kind was not 0 or 1. The body range is the frame's box mirrored
     * about x for facing 1, as in getOffset but using bodyLeft and bodyRight.
     */
    public final int takeHit(AttackInfo hitbox) {

        final char hurtboxId = CUnionInfo.animations[state].frames[frame].boxIndex;
        int leftEdge;
        int rightEdge;
        switch (facing) {
            case 0:
                leftEdge = x + CUnionInfo.enemyFrames[hurtboxId].bodyLeft;
                rightEdge = x + CUnionInfo.enemyFrames[hurtboxId].bodyRight;
                break;

            case 1:
                leftEdge = x - CUnionInfo.enemyFrames[hurtboxId].bodyRight;
                rightEdge = x - CUnionInfo.enemyFrames[hurtboxId].bodyLeft;
                break;

            default:
                leftEdge = rightEdge = 0;
                break;
        }

        switch (hitbox.kind) {
            // For kind 1, an overlap with the outer range ends in onHit when alwaysHit is set, or
            // on frame 4 of 124, frame 3 of 133, or frames 2 and 3 of 135. Any other kind 1 attack
            // falls through to the body test.
            case 1:
                if (world.overlaps(hitbox.outerLeft, hitbox.outerRight, leftEdge, rightEdge)) {
                    if (world.alwaysHit) {
                        fighter.onHit(x, y);
                        return 2;
                    } else if ((state == 124 && frame == 4)
                            || (state == 133 && frame == 3)
                            || (state == 135 && frame == 2)
                            || (state == 135 && frame == 3)
                            ) {
                        fighter.onHit(x, y);
                        return 2;
                    }
                }
                // falls through to the body check
            case 0:
                if (world.overlaps(hitbox.left, hitbox.right, leftEdge, rightEdge)) {
                    playAttackEffect();

                    // A false result from applyDamage moves to state 141, which leads to 142.
                    if (!applyDamage(hitbox.damage, 3))
                        setState(141, true);
                    else {

                        // Apart from actions 19, 20 and 25, a hit in state 134 or 135 only spawns
                        // effect 40 and returns 0. This skips the source-type and stun checks
                        // below.
                        switch (hitbox.actionId) {
                            default:
                                switch (state) {
                                    case 134:
                                    case 135:
                                        world.spawnEffect(40, x, y, heightOffset, facing);
                                        return 0;

                                    // A further hit while in state 138 restarts its hold count.
                                    case 138:
                                        frameCounter = 0;
                                        setState(138, true);
                                        break;

                                    default:
                                        setState(137, true);
                                        break;
                                }
                                break;

                            case 11:
                                switch (state) {
                                    case 134:
                                    case 135:
                                        world.spawnEffect(40, x, y, heightOffset, facing);
                                        return 0;

                                    // Action 11 in state 138 sets hitStun to 13 and falls into the
                                    // default branch, and the setState that follows leaves it at
                                    // 12.
                                    case 138:
                                        hitStun = 13;
                                    default:
                                        frameCounter = 0;
                                        setState(138, true);
                                        break;
                                }
                                break;

                            // Actions 19, 20 and 25 turn the enemy to direction 1 and start the
                            // 129 hold, which ends at viewLeft in state 130.
                            case 19:
                            case 20:
                            case 25:
                                setDirection(1);
                                setState(129, true);
                                break;
                        }

                        // Source type 28 replaces any state chosen above with 136 and resets
                        // moveTimer.
                        if (hitbox.sourceType == 28) {
                            world.spawnEffect(31, x, y, 0, facing);
                            moveTimer = 0;

                            setState(136, true);
                            return 0;
                        }

                        // The stun limit is 24 in state 138 and 9 otherwise, judged on the state
                        // left by the reactions above. For example, a hitStun of 12 sends an enemy
                        // outside 138 to 139 but leaves one in 138 where it is.
                        if (state == 138) {
                            stunBonus = 15;
                        } else
                            stunBonus = 0;

                        if (hitStun > 9 + stunBonus) {
                            hitStun = 0;
                            setState(139, true);
                        }
                    }

                    return 0;
                }
                break;
        }

        return 1;
    }

    /**
     * Nothing is drawn when the box index is 0. When isNearScreen is true, the health bar and
     * every sprite part are drawn in layers with actorKind; otherwise only drawIcon runs.
     */
    public final void draw() {
        char frameId;
        if ((frameId = CUnionInfo.animations[state].frames[frame].boxIndex) == 0) return;
        if (isNearScreen()) {
            drawHealthBar();

            for (int i = 0; i < CUnionInfo.enemyFrames[frameId].partCount; ++i) {
                char sprite = CUnionInfo.enemyFrames[frameId].parts[i].spriteId;

                drawFrameLayered(CUnionInfo.enemySprites[sprite].srcX, CUnionInfo.enemySprites[sprite].srcY,
                        CUnionInfo.enemySprites[sprite].width, CUnionInfo.enemySprites[sprite].height,
                        x - world.viewLeft - CUnionInfo.enemyFrames[frameId].parts[i].offsetX,
                        x - world.viewLeft - (CUnionInfo.enemySprites[sprite].width - CUnionInfo.enemyFrames[frameId].parts[i].offsetX),
                        y - CUnionInfo.enemyFrames[frameId].parts[i].offsetY - heightOffset,
                        CUnionInfo.enemySprites[sprite].imageId,
                        actorKind);
            }
        } else {
            drawIcon();
        }
    }

    /**
     * Direction is first set toward the fighter: 0 when the enemy's x is greater, 1 otherwise. A
     * state is then chosen from the tile gap and a roll, and an attack can replace it when the
     * fighter is in range.
     */
    public final void think() {
        int fighterX = fighter.x;
        int fighterY = fighter.y;
        int randomVal = world.random(5);

        if (x > fighterX)
            setDirection(0);
        else
            setDirection(1);

        // Below targetTileX, rolls 0 and 1 pick 122 for facing 0 or 120 for facing 1, roll 2 aims
        // vertically and picks 121, and other rolls pick 119. Above it, the 120 and 122 choices
        // swap.
        if (tileX < targetTileX) {
            switch (randomVal) {
                default:
                    setState(119, false);
                    break;

                case 0:
                case 1:
                    switch (facing) {
                        case 0:
                            setState(122, false);
                            break;

                        case 1:
                            setState(120, false);
                            break;
                    }
                    break;

                case 2:
                    if (y > fighterY)
                        setDirection(2);
                    else
                        setDirection(3);

                    setState(121, false);
                    break;
            }
        } else if (tileX > targetTileX) {
            switch (randomVal) {
                default:
                    setState(119, false);
                    break;

                case 0:
                case 1:
                    switch (facing) {
                        case 0:
                            setState(120, false);
                            break;

                        case 1:
                            setState(122, false);
                            break;
                    }
                    break;

                case 2:
                    if (y > fighterY)
                        setDirection(2);
                    else
                        setDirection(3);

                    setState(121, false);
                    break;
            }
        } else {

            // On the target tile, rolls 0 to 2 pick 121 and roll 3 picks 123, both after aiming
            // vertically: direction 2 when the enemy's y is greater than the fighter's, 3
            // otherwise. Other rolls pick 119.
            switch (randomVal) {
                default:
                    setState(119, false);
                    break;

                case 0:
                case 1:
                case 2:
                    if (y > fighterY)
                        setDirection(2);
                    else
                        setDirection(3);

                    setState(121, false);
                    break;

                case 3:
                    if (y > fighterY)
                        setDirection(2);
                    else
                        setDirection(3);

                    setState(123, false);
                    break;
            }

        }

        // An attack is chosen only when x lies strictly inside the view and the vertical gap is
        // under 10.
        if (x > world.viewLeft && x < world.viewRight) {
            if (world.abs(y - fighterY) < 10) {

                // Buckets are 5 wide, so 3 and 5 to 8 cover gaps of 15 to 19 and 25 to 44, and 9
                // to 12 cover 45 to 64; a gap of 50 is bucket 10. Other gaps, including 20 to 24,
                // keep the move chosen above.
                switch (world.abs(x - fighterX) / 5) {
                    default:
                        return;

                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        // In the near buckets, rolls 0 and 1 give 133, rolls 2 and 3 leave the
                        // switch and give 134, and other rolls give 119.
                        switch (randomVal) {
                            default:
                                setState(119, false);
                                return;

                            case 0:
                            case 1:
                                setState(133, false);
                                return;

                            case 2:
                            case 3:
                                break;
                        }

                        setState(134, false);
                        break;
                    case 12:
                    case 11:
                    case 10:
                    case 9:
                        // In the far buckets, rolls 0 and 1 give 119, roll 2 starts the 126 dash
                        // sequence, and other rolls give 124.
                        switch (randomVal) {
                            default:
                                setState(124, false);
                                break;

                            case 0:
                            case 1:
                                setState(119, false);
                                break;

                            case 2:

                                setState(126, false);
                                break;
                        }
                        break;
                }
            }
        }
    }
}
