/**
 * Drives one enemy that tracks a fighter: chooseMove turns toward the fighter, steps toward
 * targetTileX or picks a random move on arrival, and may then switch to an attack when the
 * horizontal gap falls in certain bands. update runs once per tick and, whenever the current
 * animation has used up its frames, moves to the next state of a chain (50 to 51, 53 to 54, 56 to
 * 58 to 59 or 61, 60 to 61); it returns 1 only when state 61 finishes. takeHit tests an attack's
 * horizontal span against the body box of the current frame, mirrored by facing, and picks a
 * reaction state. Every setState resets the frame and decays hitStun, so the stun counter depends
 * on how often states change.
 */
public final class FighterAi extends EnemyBase implements GameDialogText {

    /**
     * Counts update calls spent in state 54; it is cleared when state 53 ends.
     */
    public int shakeCount;

    public FighterAi() {
    }

    /**
     * The owner is kept as fighter; chooseMove reads its position as the target, and takeHit calls
     * its onHit when an attack is deflected.
     */
    public FighterAi(Fighter owner) {
        super(owner);
        fighter = owner;
    }

    public final void chooseMove() {
        int playerX = fighter.x;
        int playerY = fighter.y;
        // One roll feeds both decisions below, so the random move at the target tile and the
        // attack choice come from the same value.
        int roll = world.random(7);
        // Direction 0 is chosen when the fighter has the smaller x and direction 1 otherwise,
        // including when both x values are equal.
        if (x > playerX) {
            setDirection(0);
        } else {
            setDirection(1);
        }
        // The same tile offset maps to different states depending on facing: with tileX below the
        // target, facing 0 gives 48 and facing 1 gives 46; with tileX above the target, the two
        // are swapped.
        if (tileX < targetTileX) {
            switch (facing) {
                case 0:
                    setState(48, false);
                    break;
                case 1:
                    setState(46, false);
                    break;
                default:
                    break;
            }
        } else if (tileX > targetTileX) {
            switch (facing) {
                case 0:
                    setState(46, false);
                    break;
                case 1:
                    setState(48, false);
                    break;
                default:
                    break;
            }
        } else {
            // On the target tile, rolls 0 and 1 give state 47 and roll 2 gives state 49, each
            // after setting direction 2 or 3 from the vertical position; setState does not
            // overwrite direction for those two states, so the vertical direction survives. Any
            // other roll gives 45.
            switch (roll) {
                case 0:
                case 1:
                    if (y > playerY) {
                        setDirection(2);
                    } else {
                        setDirection(3);
                    }
                    setState(47, false);
                    break;
                case 2:
                    if (y > playerY) {
                        setDirection(2);
                    } else {
                        setDirection(3);
                    }
                    setState(49, false);
                    break;
                default:
                    setState(45, false);
                    break;
            }
        }
        // Attacks are only chosen while strictly inside the view. The gap divided by 5 must be 2,
        // 3, 5 or 9 to 12, which means gaps of 10 to 19, 25 to 29 or 45 to 64 pixels; for example
        // a gap of 47 gives 9 and can attack, while a gap of 20 gives 4 and cannot.
        if (x > world.viewLeft && x < world.viewRight) {
            switch (world.abs(x - playerX) / 5) {
                case 2:
                case 3:
                case 5:
                case 9:
                case 10:
                case 11:
                case 12:
                    // Rolls 0 and 1 pick 50 and rolls 2 to 4 pick 52, but only when the vertical
                    // gap is under 10; otherwise the move chosen above stays. Roll 5 picks 53
                    // regardless of the vertical gap, and any other roll replaces the move with
                    // 45.
                    switch (roll) {
                        case 0:
                        case 1:
                            if (world.abs(y - playerY) < 10) {
                                setState(50, false);
                                return;
                            }
                            break;
                        case 2:
                        case 3:
                        case 4:
                            if (world.abs(y - playerY) < 10) {
                                setState(52, false);
                                return;
                            }
                            break;
                        case 5:
                            setState(53, false);
                            return;
                        default:
                            setState(45, false);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the state is cleared; frame, hitStun and position keep their values.
     */
    public final void reset() {
        state = 0;
    }

    // Returns 2 when the attack is deflected, 0 when it lands and 1 when it misses.
    public final int takeHit(AttackInfo attack) {
        // The current frame's box index selects which entry of enemyFrames gives the body's left
        // and right extents.
        char code = CUnionInfo.animations[state].frames[frame].boxIndex;
        int left, right;
        // Facing 1 mirrors the box around x. For example, with x 100, bodyLeft -5 and bodyRight
        // 12, facing 0 gives 95..112 and facing 1 gives 88..105; any other facing gives the span
        // 0..0.
        switch (facing) {
            case 0:
                left = x + CUnionInfo.enemyFrames[code].bodyLeft;
                right = x + CUnionInfo.enemyFrames[code].bodyRight;
                break;
            case 1:
                left = x - CUnionInfo.enemyFrames[code].bodyRight;
                right = x - CUnionInfo.enemyFrames[code].bodyLeft;
                break;
            default:
                left = 0;
                right = 0;
                break;
        }
        // A kind-1 attack is first tested against its outer span for a deflection; when it is not
        // deflected it falls through to the same inner-span test as kind 0.
        switch (attack.kind) {
            case 1:
                if (world.overlaps(attack.outerLeft, attack.outerRight, left, right)) {
                    // With alwaysHit set, any overlapping kind-1 attack is deflected; otherwise
                    // only frames 2 and 3 of state 51 and frame 3 of state 52 deflect. In both
                    // cases the fighter's onHit is called with this enemy's position.
                    if (world.alwaysHit) {
                        fighter.onHit(x, y);
                        return 2;
                    }
                    if (state == 51 && frame == 2 || state == 51 &&
                            frame == 3 ||
                            state == 52 &&
                                    frame == 3) {
                        fighter.onHit(x, y);
                        return 2;
                    }
                }
            case 0:
                if (world.overlaps(attack.left, attack.right, left, right)) {
                    playAttackEffect();
                    // When applyDamage returns false the enemy goes into action 60, which chains to
                    // 61 and then to removal in step.
                    if (!applyDamage(attack.damage, 3)) {
                        setState(60, true);
                        return 0;
                    }
                    // States 50 and 51 ignore the reaction for action 11 and for the default
                    // group; they only spawn effect 40 and return 0, skipping the sourceType and
                    // stun checks below.
                    switch (attack.actionId) {
                        case 11:
                            switch (state) {
                                case 50:
                                case 51:
                                    world.spawnEffect(40, x, y, heightOffset, facing);
                                    return 0;
                                default:
                                    // This check runs before setState(56), so it only applies to
                                    // an enemy that was already in 56. For example, hitStun
                                    // becomes 13, setState decrements it to 12, and the threshold
                                    // below becomes 9 + 15 = 24, so there is no knockdown yet.
                                    if (state == 56) {
                                        hitStun = 13;
                                    }
                                    frameCounter = 0;
                                    setState(56, true);
                                    break;
                            }
                            break;
                        case 15:
                        case 19:
                        case 20:
                        case 25:
                            setState(58, true);
                            break;
                        default:
                            switch (state) {
                                case 50:
                                case 51:
                                    world.spawnEffect(40, x, y, heightOffset, facing);
                                    return 0;
                                case 56:
                                    frameCounter = 0;
                                    setState(56, true);
                                    break;
                                default:
                                    setState(55, true);
                                    break;
                            }
                            break;
                    }
                    // Source type 28 overrides the reaction chosen above with state 57, after
                    // spawning effect 31 and clearing moveTimer.
                    if (attack.sourceType == 28) {
                        world.spawnEffect(31, x, y, 0, facing);
                        moveTimer = 0;
                        setState(57, true);
                        return 0;
                    }
                    // An enemy in state 56 needs hitStun above 24 instead of 9 before it is forced
                    // into 58, which also clears hitStun.
                    if (state == 56) {
                        stunBonus = 15;
                    } else {
                        stunBonus = 0;
                    }
                    if (hitStun > 9 + stunBonus) {
                        hitStun = 0;
                        setState(58, true);
                    }
                    return 0;
                }
                break;
            default:
                break;
        }
        // Returned when no span overlaps or when the attack kind is neither 0 nor 1.
        return 1;
    }

    /**
     * One random value picks both the side and the distance: an even value such as 14 places the
     * enemy at viewLeft - 29, and an odd value such as 15 places it at viewRight + 30. Rows are
     * stacked 13 pixels upward from groundBottom. Kind 8 in a stage-2 mode instead starts 25
     * pixels inside the right edge, halfway between the ground bounds.
     */
    public final void spawn(int slotIndex, int row, int kind) {
        int offset = world.random(40);
        setKind(kind);
        if (CUnionInfo.modeStage[world.gameMode] == 2 && kind == 8) {
            x = world.viewRight - 25;
            y = (world.groundBottom + world.groundTop) / 2;
        } else {
            switch (offset & 1) {
                case 0:
                    x = world.viewLeft - (15 + offset);
                    break;
                default:
                    x = world.viewRight + (15 + offset);
            }
            y = world.groundBottom - row * 13;
        }
        // An enemy placed left of the view gets direction 1 and any other gets 0, matching the
        // rule chooseMove uses to turn toward a target on the far side.
        if (x < world.viewLeft) {
            setDirection(1);
        } else {
            setDirection(0);
        }
        slot = slotIndex;
        setState(45, true);
        world.placeActor(slot, kind, row, y);
    }

    /**
     * States 47 and 49 keep the direction set by chooseMove. State 59 clears hitStun and then
     * falls through, so like every other state it copies facing into direction.
     */
    public final void setState(int action, boolean refresh) {
        switch (action) {
            case 47:
            case 49:
                break;
            case 59:
                hitStun = 0;
            default:
                direction = facing;
                break;
        }
        // frame restarts at 0 even when the state does not change, which is how re-entering 56
        // replays its animation.
        state = action;
        frame = 0;
        if (refresh) {
            applyAttackMove();
        }
        // hitStun decays by one on every state change and never goes below 0; for 59 it was
        // already cleared, so -1 is floored back to 0.
        if (--hitStun <= 0) {
            hitStun = 0;
        }
    }

    /**
     * While the world is in state 26, the enemy only drops back to 45 when its animation has
     * ended, and applyAttackMove is not called.
     */
    public final int update(int slotIndex) {
        slot = slotIndex;
        if (world.gameState == 26) {
            if (frame >= CUnionInfo.animations[state].frameCount) {
                setState(45, true);
            }
            return 0;
        } else {
            switch (state) {
                case 50:
                    if (frame >= CUnionInfo.animations[state].frameCount) {
                        setState(51, false);
                    }
                    break;
                case 52:
                    if (frame >= CUnionInfo.animations[state].frameCount) {
                        // Setting the target to the current tile makes chooseMove take its
                        // on-target branch, so a finished 52 is followed by a random move or
                        // attack rather than a step.
                        targetTileX = tileX;
                        chooseMove();
                    }
                    break;
                case 53:
                    // State 53 chases on every tick until its animation ends.
                    chaseTarget();
                    if (frame >= CUnionInfo.animations[state].frameCount) {
                        shakeCount = 0;
                        setState(54, false);
                    }
                    break;
                case 54:
                    // The first 6 calls restart frame 0 and keep chasing. After that, frame 4 sets
                    // the world's cancelFlag to 2.
                    if (++shakeCount < 7) {
                        chaseTarget();
                        frame = 0;
                    } else if (frame == 4) {
                        world.cancelFlag = 2;
                    } else if (frame >= CUnionInfo.animations[state].frameCount) {
                        chooseMove();
                    }
                    break;
                case 56:
                    if (frame >= CUnionInfo.animations[state].frameCount) {
                        // State 56 holds its last frame, and frameCounter, which takeHit clears
                        // before entering 56, counts the held ticks; on the 11th held tick the
                        // enemy moves to 58.
                        frame = CUnionInfo.animations[state].frameCount - 1;
                        if (++frameCounter > 10) {
                            setState(58, false);
                        }
                    }
                    break;
                case 58:
                    if (frame >= CUnionInfo.animations[state].frameCount) {
                        // The end of 58 leads to the death state 61 when hp is 0 or less, and to
                        // 59 otherwise.
                        if (hp <= 0) {
                            setState(61, false);
                        } else {
                            setState(59, false);
                        }
                    }
                    break;
                case 60:
                    if (frame >= CUnionInfo.animations[state].frameCount) {
                        setState(61, false);
                    }
                    break;
                case 61:
                    if (frame >= CUnionInfo.animations[state].frameCount) {
                        // Effect 27 is spawned with facing -1 and the state returns to 0; this is
                        // the only path on which update returns 1.
                        world.spawnEffect(27, x, y, 0, -1);
                        setState(0, false);
                        return 1;
                    }
                    break;
                default:
                    if (frame >= CUnionInfo.animations[state].frameCount) {
                        chooseMove();
                    }
            }
            // applyAttackMove runs after the state logic on every tick outside state 26, so it
            // always sees any state chosen on this tick.
            applyAttackMove();
            return 0;
        }
    }
}
