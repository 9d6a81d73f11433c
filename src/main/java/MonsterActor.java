/**
 * Enemy actor driven by a state number and its animation frames. spawn places it just outside the
 * view on a lane. update reacts when the current animation has run out, and moveTowardPlayer picks
 * the next walk, vertical move, idle or attack. takeHit tests an attack against the current
 * frame's body span, applies damage and picks a stun, knockdown or hit-back state. Every state
 * change goes through setState, which also counts hitStun down, so the number of setState calls
 * made in one step matters.
 */
public final class MonsterActor extends EnemyBase implements GameDialogText {
    public MonsterActor() {
    }

    public MonsterActor(Fighter fighter) {
        super(fighter);
        this.fighter = fighter;
    }

    public final void reset() {
        super.state = 0;
    }

    /**
     * States 3 and 5 keep the vertical direction chosen in moveTowardPlayer, and state 13 clears
     * hitStun. Every other state realigns direction with facing.
     */
    public final void setState(int newState, boolean withMove) {
        switch(newState) {
            case 3:
            case 5:
                break;
            case 13:
                super.hitStun = 0;
                break;
            default:
                super.direction = super.facing;
        }

        super.state = newState;
        super.frame = 0;
        // withMove calls applyAttackMove at once for the new state's frame 0.
        if (withMove) {
            super.applyAttackMove();
        }

        // Every state change uses up one point of hitStun, floored at 0, so chained setState calls
        // lower it by more than one.
        --super.hitStun;
        if (super.hitStun <= 0) {
            super.hitStun = 0;
        }
    }

    public final void spawn(int slot, int lane, int type) {
        // roll picks both the side and the distance. Roll 6 gives 6 % 3 == 0, so x = viewLeft -
        // 21; roll 7 places it at viewRight + 22.
        int roll = super.world.random(40);
        this.setKind(type);
        switch(roll % 3) {
            case 0:
                super.x = super.world.viewLeft - (15 + roll);
                break;
            default:
                super.x = super.world.viewRight + (15 + roll);
        }

        // Lanes are 13 px apart, measured up from groundBottom.
        super.y = super.world.groundBottom - lane * 13;
        // The monster faces into the view: direction 1 when it starts left of viewLeft, otherwise
        // direction 0.
        if (super.x < super.world.viewLeft) {
            super.setDirection(1);
        } else {
            super.setDirection(0);
        }

        super.slot = slot;
        // type is used both for setKind and as the type given to placeActor, and the first state's
        // move is applied before registering.
        this.setState(1, true);
        super.world.placeActor(super.slot, type, lane, super.y);
    }

    public final int update(int slot) {
        super.slot = slot;
        switch(super.state) {
            case 7:
                // Each case below acts only once the current animation has run past its last
                // frame.
                if (super.frame >= CUnionInfo.animations[super.state].frameCount) {
                    this.setState(8, false);
                }
                break;
            case 10:
                if (super.frame >= CUnionInfo.animations[super.state].frameCount) {
                    // State 10 holds its last frame and counts extra updates. frameCounter starts
                    // at 0 in takeHit, so on the 11th extra update it exceeds 10 and the monster
                    // moves to state 12.
                    super.frame = CUnionInfo.animations[super.state].frameCount - 1;
                    ++super.frameCounter;
                    if (super.frameCounter > 10) {
                        this.setState(12, false);
                    }
                }
                break;
            case 11:
                if (super.frame >= CUnionInfo.animations[super.state].frameCount) {
                    // State 11 also holds its last frame and picks a new move after more than 10
                    // extra updates. takeHit sets moveTimer to 0 when it enters this state.
                    super.frame = CUnionInfo.animations[super.state].frameCount - 1;
                    ++super.moveTimer;
                    if (super.moveTimer > 10) {
                        this.moveTowardPlayer();
                    }
                }
                break;
            case 12:
                if (super.frame >= CUnionInfo.animations[super.state].frameCount) {
                    // State 12 ends in state 15 when hp is gone, otherwise in state 13, which
                    // clears hitStun.
                    if (super.hp <= 0) {
                        this.setState(15, false);
                    } else {
                        this.setState(13, false);
                    }
                }
                break;
            case 14:
                if (super.frame >= CUnionInfo.animations[super.state].frameCount) {
                    this.setState(15, false);
                }
                break;
            case 15:
                if (super.frame >= CUnionInfo.animations[super.state].frameCount) {
                    // After the state 15 animation, effect 27 is spawned, the monster goes to
                    // state 0, and 1 is returned without applying movement.
                    super.world.spawnEffect(27, super.x, super.y, 0, -1);
                    this.setState(0, false);
                    return 1;
                }
                break;
            default:
                // Any other state picks a new move when its animation ends.
                if (super.frame >= CUnionInfo.animations[super.state].frameCount) {
                    this.moveTowardPlayer();
                }
        }

        // Movement for the current frame is applied on every update that does not return 1.
        super.applyAttackMove();
        return 0;
    }

    public final int takeHit(AttackInfo attack) {
        // The body span comes from the enemyFrames entry of the current frame and is mirrored for
        // facing 1. With x 100, bodyLeft -5 and bodyRight 12, facing 0 gives 95 to 112 and facing
        // 1 gives 88 to 105. Other facings give the span 0 to 0.
        char frameDef = CUnionInfo.animations[super.state].frames[super.frame].boxIndex;
        int left;
        int right;
        switch(super.facing) {
            case 0:
                left = super.x + CUnionInfo.enemyFrames[frameDef].bodyLeft;
                right = super.x + CUnionInfo.enemyFrames[frameDef].bodyRight;
                break;
            case 1:
                left = super.x - CUnionInfo.enemyFrames[frameDef].bodyRight;
                right = super.x - CUnionInfo.enemyFrames[frameDef].bodyLeft;
                break;
            default:
                left = 0;
                right = 0;
        }

        // Mode 1 tests the alternate span first. alwaysHit, or frame 2 of state 6, or frames 2 and 3
        // of state 8, counter the fighter and return 2.
        switch(attack.kind) {
            case 1:
                if (super.world.overlaps(attack.outerLeft, attack.outerRight, left, right)) {
                    if (super.world.alwaysHit) {
                        this.fighter.onHit(super.x, super.y);
                        return 2;
                    }

                    if (super.state == 6 && super.frame == 2
                        || super.state == 8 && super.frame == 2
                        || super.state == 8 && super.frame == 3) {
                        this.fighter.onHit(super.x, super.y);
                        return 2;
                    }
                }
                // falls through to the main hit range test
            case 0:
                if (super.world.overlaps(attack.left, attack.right, left, right)) {
                    super.playAttackEffect();
                    // When applyDamage returns false the monster enters state 14, which leads to
                    // death.
                    if (!this.applyDamage(attack.damage, 4)) {
                        this.setState(14, true);
                        return 0;
                    }

                    // The reaction depends on actionId: 11 stuns into state 10, 15, 19, 20 and 25
                    // knock down into state 12, and the rest flinch into state 9. In states 7 and
                    // 8 the hit only spawns effect 40 and returns 0, after the damage has already
                    // been applied.
                    switch(attack.actionId) {
                        case 11:
                            switch(super.state) {
                                case 7:
                                case 8:
                                    super.world.spawnEffect(40, super.x, super.y, super.heightOffset, super.facing);
                                    return 0;
                                default:
                                    // A repeat stun while already in state 10 sets hitStun to 13,
                                    // which the setState call just after it lowers to 12.
                                    if (super.state == 10) {
                                        super.hitStun = 13;
                                    }

                                    super.frameCounter = 0;
                                    this.setState(10, true);
                            }
                            break;
                        case 15:
                        case 19:
                        case 20:
                        case 25:
                            this.setState(12, true);
                            break;
                        default:
                            switch(super.state) {
                                case 7:
                                case 8:
                                    super.world.spawnEffect(40, super.x, super.y, super.heightOffset, super.facing);
                                    return 0;
                                case 10:
                                    super.frameCounter = 0;
                                    this.setState(10, true);
                                    break;
                                default:
                                    this.setState(9, true);
                            }
                    }

                    // Attacks with sourceType 28, which SpikeActor.prepareAttack sets, spawn
                    // effect 31 and replace the state chosen above with state 11.
                    if (attack.sourceType == 28) {
                        super.spawnEffect(31);
                        super.moveTimer = 0;
                        this.setState(11, true);
                        return 0;
                    }

                    // In state 10 the knockdown threshold is raised by 11. Once hitStun exceeds 9
                    // plus this bonus, it is cleared and the monster enters state 12. hitStun 10
                    // passes in state 9, but in state 10 it would need more than 20.
                    if (super.state == 10) {
                        super.stunBonus = 11;
                    } else {
                        super.stunBonus = 0;
                    }

                    if (super.hitStun > 9 + super.stunBonus) {
                        super.hitStun = 0;
                        this.setState(12, true);
                    }

                    return 0;
                }
        }

        // 1 is returned when neither tested span overlaps or the attack kind is neither 0 nor 1. 0
        // means a hit landed and 2 a hit-back.
        return 1;
    }

    public final void moveTowardPlayer() {
        int playerX = this.fighter.x;
        int playerY = this.fighter.y;
        int roll = super.world.random(7);
        // The monster turns toward the player horizontally before choosing a move, taking
        // direction 0 when it is to the player's right.
        if (super.x > playerX) {
            this.setDirection(0);
        } else {
            this.setDirection(1);
        }

        // Away from the target tile column the monster walks. Whether that is state 2 or 4 depends
        // on which side of the column it is and on facing.
        if (super.tileX < super.targetTileX) {
            switch(super.facing) {
                case 0:
                    this.setState(4, false);
                    break;
                case 1:
                    this.setState(2, false);
            }
        } else if (super.tileX > super.targetTileX) {
            switch(super.facing) {
                case 0:
                    this.setState(2, false);
                    break;
                case 1:
                    this.setState(4, false);
            }
        } else {
            // On the target column, roll picks the move: 0 or 1 give a vertical move in state 3, 3
            // gives one in state 5, and anything else gives state 1. Direction 2 is used when the
            // monster's y is greater than the player's, otherwise 3.
            switch(roll) {
                case 0:
                case 1:
                    if (super.y > playerY) {
                        this.setDirection(2);
                    } else {
                        this.setDirection(3);
                    }

                    this.setState(3, false);
                    break;
                case 2:
                default:
                    this.setState(1, false);
                    break;
                case 3:
                    if (super.y > playerY) {
                        this.setDirection(2);
                    } else {
                        this.setDirection(3);
                    }

                    this.setState(5, false);
            }
        }

        // Attacks are considered only at horizontal distances of 15 to 19 or 25 to 39 px (5 px
        // bands 3 and 5 to 7), and with less than 10 px vertically. At 30 px the band is 6; at 22
        // px it is 4 and no attack is chosen. A chosen state replaces the move picked above.
        switch(super.world.abs(super.x - playerX) / 5) {
            case 0:
            case 1:
            case 2:
            case 4:
            default:
                break;
            case 3:
            case 5:
            case 6:
            case 7:
                if (super.world.abs(super.y - playerY) < 10) {
                    // Rolls 0 to 2 choose attack state 6, and rolls of 4 and above fall back to
                    // state 1.
                    switch(roll) {
                        case 0:
                        case 1:
                        case 2:
                            this.setState(6, false);
                            break;
                        case 3:
                            // Attack 7 is chosen only when actorKind is 3; otherwise roll 3 keeps the
                            // move chosen above.
                            if (super.actorKind == 3) {
                                this.setState(7, false);
                            }
                            break;
                        default:
                            this.setState(1, false);
                    }
                }
        }

    }
}
