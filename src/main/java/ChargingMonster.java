/**
 * An enemy run by a numbered state machine. update moves it forward one call at a time and calls
 * think whenever a state not handled specially finishes its animation. think picks the next state
 * from the fighter's position and a random roll. takeHit reacts to attacks by switching states.
 * Every state change goes through setState, which resets frame to 0 and lowers hitStun by one, so
 * the stun limits in takeHit depend on how many state changes have passed since the last hit.
 * State 27 ends in 28 while hp is positive or in 30 otherwise, 29 ends in 30, and 30 ends in state
 * 0 with update returning 1.
 */
public final class ChargingMonster extends EnemyBase implements GameDialogText {

    public ChargingMonster() {
    }

    public ChargingMonster(Fighter owner) {
        super(owner);
        this.fighter = owner;
    }

    /**
     * Only the state is cleared; position, frame and the timers keep their values.
     */
    public final void reset() {
        state = 0;
    }

    /**
     * Enters state s at frame 0 and can apply the attack move at once. It then lowers hitStun by
     * one, never below 0; for example, a hitStun of 3 becomes 2.
     */
    public final void setState(int s, boolean move) {
        switch (s) {
            // States 18 and 20 keep the current direction, so the vertical direction that think
            // sets just before entering them stays in place.
            case 18:
            case 20:
                break;

            // State 28 clears hitStun before also copying facing into direction. The decrement
            // below then takes it to -1, and the clamp brings it back to 0.
            case 28:
                hitStun = 0;
                // falls through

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
     * The roll chooses the side. When distanceOffset % 3 is 0, the enemy starts 15 +
     * distanceOffset left of viewLeft; otherwise it starts the same distance right of viewRight.
     * For example, a roll of 9 gives viewLeft - 24 and a roll of 10 gives viewRight + 25.
     */
    public final void spawn(int slotIndex, int lineIndex, int kind) {
        int distanceOffset = world.random(40);

        setKind(kind);

        switch (distanceOffset % 3) {
            case 0:
                x = world.viewLeft - (15 + distanceOffset);
                break;

            default:
                x = world.viewRight + (15 + distanceOffset);
                break;
        }

        // Each lane index raises y by 13 from groundBottom, so lane 2 sits at groundBottom - 26.
        y = world.groundBottom - lineIndex * 13;

        // Direction 1 is chosen when the enemy starts left of viewLeft, direction 0 otherwise.
        if (x < world.viewLeft)
            setDirection(1);
        else
            setDirection(0);

        slot = slotIndex;
        setState(16, true);

        world.placeActor(slot, kind, lineIndex, y);
    }

    /**
     * Returns 1 only when the enemy finishes in state 30, otherwise 0. The attack move is applied
     * at the end of every call that does not return early.
     */
    public final int update(int slotIndex) {
        slot = slotIndex;

        switch (state) {
            case 22:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    setState(23, false);
                }
                break;

            // State 25 holds its last frame and adds one to frameCounter on each update that finds
            // the animation ended. When the count passes 10 it moves to 27; takeHit zeroes
            // frameCounter when it enters 25.
            case 25:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    frame = CUnionInfo.animations[state].frameCount - 1;

                    ++frameCounter;
                    if (frameCounter > 10)
                        setState(27, false);
                }
                break;

            // State 26 holds its last frame in the same way, counting with moveTimer, and calls
            // think once the count passes 10.
            case 26:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    frame = CUnionInfo.animations[state].frameCount - 1;

                    ++moveTimer;
                    if (moveTimer > 10) {
                        think();
                    }
                }
                break;

            case 27:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    if (hp > 0)
                        setState(28, false);
                    else
                        setState(30, false);
                }
                break;

            case 29:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    setState(30, false);
                }
                break;

            // Effect 27 is spawned at the enemy's position, the state is cleared, and 1 is
            // returned before applyAttackMove can run.
            case 30:
                if (frame >= CUnionInfo.animations[state].frameCount) {
                    world.spawnEffect(27, x, y, 0, -1);
                    setState(0, false);
                    return 1;
                }
                break;

            // Every state not listed above asks think for a new state once its animation has
            // ended.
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
     * nothing overlapped or the attack kind is neither 0 nor 1.
     */
    public final int takeHit(AttackInfo hitbox) {

        final char hurtboxId = CUnionInfo.animations[state].frames[frame].boxIndex;
        int leftEdge;
        int rightEdge;
        // The body range comes from the current frame's box, and facing 1 mirrors it about x. With
        // x = 100, bodyLeft = -10 and bodyRight = 12, facing 0 gives 90 to 112 and facing 1 gives
        // 88 to 110.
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
                // Any other facing leaves a zero-width range at 0.
                leftEdge = rightEdge = 0;
                break;
        }

        // A kind 1 attack first tests its outer range. If alwaysHit is set, or the frame falls in
        // one of the listed windows of states 21 and 23, the overlap ends in onHit.
        switch (hitbox.kind) {
            case 1:
                if (world.overlaps(hitbox.outerLeft, hitbox.outerRight, leftEdge, rightEdge)) {
                    if (world.alwaysHit) {
                        fighter.onHit(x, y);
                        return 2;
                    } else if ((state == 21 && frame == 2)
                            || (state == 23 && frame == 1)
                            || (state == 23 && frame == 2)) {
                        fighter.onHit(x, y);
                        return 2;
                    }
                }
                // falls through to the body check
            case 0:
                if (world.overlaps(hitbox.left, hitbox.right, leftEdge, rightEdge)) {
                    playAttackEffect();

                    // A false result from applyDamage sends the enemy to state 29, which leads to
                    // death through 30.
                    if (!applyDamage(hitbox.damage, 4))
                        setState(29, true);
                    else {

                        // Apart from actions 15, 19, 20 and 25, a hit in state 22 or 23 only
                        // spawns effect 40 and returns 0. This skips the source-type and stun
                        // checks below.
                        switch (hitbox.actionId) {
                            default:
                                switch (state) {
                                    case 22:
                                    case 23:
                                        world.spawnEffect(40, x, y, heightOffset, facing);
                                        return 0;

                                    case 25:
                                        frameCounter = 0;
                                        setState(25, true);
                                        break;

                                    default:
                                        setState(24, true);
                                        break;
                                }
                                break;

                            case 11:
                                switch (state) {
                                    case 22:
                                    case 23:
                                        world.spawnEffect(40, x, y, heightOffset, facing);
                                        return 0;

                                    case 25:
                                        // Action 11 arriving while already in state 25 sets
                                        // hitStun to 13, which the setState that follows lowers to
                                        // 12.
                                        hitStun = 13;
                                    default:
                                        frameCounter = 0;
                                        setState(25, true);
                                        break;
                                }
                                break;

                            // These actions send the enemy to state 27 from any state.
                            case 15:
                            case 19:
                            case 20:
                            case 25:
                                setState(27, true);
                                break;
                        }

                        // Source type 28 overrides whatever state the actionId switch chose and
                        // moves to 26 with moveTimer restarted.
                        if (hitbox.sourceType == 28) {
                            world.spawnEffect(31, x, y, 0, facing);
                            moveTimer = 0;

                            setState(26, true);
                            return 0;
                        }

                        // The limit reads the state left by the switch above: it is 20 in state 25
                        // and 9 elsewhere. So a hitStun of 12 forces state 27 only outside state
                        // 25.
                        if (state == 25)
                            stunBonus = 11;
                        else
                            stunBonus = 0;

                        if (hitStun > 9 + stunBonus) {
                            hitStun = 0;
                            setState(27, true);
                        }
                    }

                    return 0;
                }
                break;
        }

        return 1;
    }

    /**
     * First faces the fighter, then moves relative to targetTileX. When the fighter is in range,
     * an attack can replace that choice.
     */
    public final void think() {
        int fighterX = fighter.x;
        int fighterY = fighter.y;
        int randomVal = world.random(5);

        // Direction 0 when the enemy's x is greater than the fighter's, otherwise direction 1.
        if (x > fighterX)
            setDirection(0);
        else
            setDirection(1);

        // While tileX is below targetTileX, facing 0 picks 19 and facing 1 picks 17. Above it the
        // two choices swap.
        if (tileX < targetTileX) {
            switch (facing) {
                case 0:
                    setState(19, false);
                    break;

                case 1:
                    setState(17, false);
                    break;
            }
        } else if (tileX > targetTileX) {
            switch (facing) {
                case 0:
                    setState(17, false);
                    break;

                case 1:
                    setState(19, false);
                    break;
            }
        } else {

            // On the target tile, roll 3 aims vertically and enters 20, rolls 0 and 1 aim
            // vertically and enter 18, and any other roll enters 16. Direction 2 is used when the
            // enemy's y is greater than the fighter's, 3 otherwise.
            switch (randomVal) {
                default:
                    setState(16, false);
                    break;

                case 3:
                    if (y > fighterY)
                        setDirection(2);
                    else
                        setDirection(3);

                    setState(20, false);
                    break;

                case 0:
                case 1:
                    if (y > fighterY)
                        setDirection(2);
                    else
                        setDirection(3);

                    setState(18, false);
                    break;
            }
        }

        // Distance buckets are 5 wide, so values 3 and 8 to 11 cover horizontal gaps of 15 to 19
        // and 40 to 59; a gap of 42 gives bucket 8. With a vertical gap under 10, rolls 0 and 1
        // start 21, roll 2 starts 22 and other rolls set 16, replacing the state chosen above.
        switch (world.abs(x - fighterX) / 5) {
            default:
                return;

            case 3:
            case 8:
            case 9:
            case 10:
            case 11:
                if (world.abs(y - fighterY) < 10) {
                    switch (randomVal) {
                        default:
                            setState(16, false);
                            break;

                        case 0:
                        case 1:
                            setState(21, false);
                            return;

                        case 2:
                            setState(22, false);
                            return;
                    }

                }
                break;
        }

    }
}
