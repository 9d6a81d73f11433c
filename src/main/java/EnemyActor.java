/**
 * Runs one enemy as a state machine driven by the animation table. update is called once per tick
 * with the actor's slot and moves on when the current animation has played out; it returns 1 only
 * on the tick state 44 ends. takeHit tests an attack against the current frame's body extent and
 * either returns it to the fighter as a guard, applies damage and picks a reaction state, or
 * reports a miss. chooseMove picks the next state from the fighter's position and a random roll.
 */
public final class EnemyActor extends EnemyBase implements GameDialogText {
  public EnemyActor() {
  }

  public EnemyActor(Fighter owner) {
    super(owner);
    fighter = owner;
  }

  public final void reset() {
    state = 0;
  }

  /**
   * The cases fall through. 42 clears hitStun, every state except 33 and 35 records direction,
   * and all of them reset frame and lower hitStun, which is clamped at 0.
   */
  public final void setState(int newState, boolean applyMove) {
    switch (newState) {
      case 42: {
        hitStun = 0;
      }
      default: {
        direction = facing;
      }
      case 33:
      case 35: {
        state = newState;
        frame = 0;
        if (applyMove) {
          applyAttackMove();
        }
        hitStun -= 1;
        if (hitStun <= 0) {
          hitStun = 0;
        }
      }
    }
  }

  public final void spawn(int slot, int lane, int kind) {
    int roll = world.random(40);
    setKind(kind);
    // enter from a random side just outside the view
    switch (roll & 1) {
      case 0: {
        x = world.viewLeft - ((15 + roll));
        break;
      }
      default: {
        x = world.viewRight + 15 + roll;
      }
    }
    // Lanes are 13 px apart, going up from groundBottom.
    y = world.groundBottom - lane * 13;
    if (x < world.viewLeft) {
      setDirection(1);
    } else {
      setDirection(0);
    }
    this.slot = slot;
    setState(31, true);
    world.placeActor(slot, kind, lane, y);
  }

  public final int update(int slot) {
    this.slot = slot;
    switch (state) {
      case 36: {
        if (frame >= CUnionInfo.animations[state].frameCount) {
          world.spawnEffect(43, x, y + 1, actorKind, facing);
          setState(37, false);
        }
        break;
      }
      case 39: {
        // 39 holds its last frame and leaves for 41 once frameCounter passes 10, that is, on the
        // eleventh held tick after takeHit zeroed it.
        if (frame >= CUnionInfo.animations[state].frameCount) {
          frame = CUnionInfo.animations[state].frameCount - 1;
          frameCounter += 1;
          if (frameCounter > 10) {
            setState(41, false);
            break;
          }
        }
        break;
      }
      case 40: {
        // 40 holds the same way on moveTimer, then hands over to chooseMove.
        if (frame >= CUnionInfo.animations[state].frameCount) {
          frame = CUnionInfo.animations[state].frameCount - 1;
          moveTimer += 1;
          if (moveTimer > 10) {
            chooseMove();
            break;
          }
        }
        break;
      }
      case 41: {
        if (frame >= CUnionInfo.animations[state].frameCount) {
          if (hp <= 0) {
            setState(44, false);
            break;
          }
          setState(42, false);
        }
        break;
      }
      case 43: {
        if (frame >= CUnionInfo.animations[state].frameCount) {
          setState(44, false);
        }
        break;
      }
      case 44: {
        // This is the only non-zero result of update, and it skips applyAttackMove.
        if (frame >= CUnionInfo.animations[state].frameCount) {
          world.spawnEffect(27, x, y, 0, -1);
          setState(0, false);
          return 1;
        }
        break;
      }
      default: {
        if (frame >= CUnionInfo.animations[state].frameCount) {
          chooseMove();
        }
        break;
      }
    }
    applyAttackMove();
    return 0;
  }

  public final int takeHit(AttackInfo attack) {
    char frameDef = CUnionInfo.animations[state].frames[frame].boxIndex;

    // horizontal extent of the current frame, mirrored by facing
    int left;
    int right;
    switch (facing) {
      case 0: {
        left = x + CUnionInfo.enemyFrames[frameDef].bodyLeft;
        right = x + CUnionInfo.enemyFrames[frameDef].bodyRight;
        break;
      }
      // Facing 1 mirrors the extent around x. With bodyLeft -5, bodyRight 8 and x 100, facing 0
      // gives 95 to 108 and facing 1 gives 92 to 105.
      case 1: {
        left = x - CUnionInfo.enemyFrames[frameDef].bodyRight;
        right = x - CUnionInfo.enemyFrames[frameDef].bodyLeft;
        break;
      }
      default: {
        left = 0;
        right = 0;
      }
    }

    // Kind 0 goes straight to the damage test; kind 1 first checks the outer range for a guard and
    // falls through when none applies; any other kind returns 1. The results are 2 for a hit sent
    // back to the fighter, 0 for a hit taken and 1 for a miss.
    switch (attack.kind) {
      case 0: {
        break;
      }
      default: {
        return 1;
      }
      case 1: {
        if (world.overlaps(attack.outerLeft, attack.outerRight, left, right)) {
          if (world.alwaysHit) {
            fighter.onHit(x, y);
            return 2;
          }

          switch (actorKind) {
            // actorKind 7 guards only on frame 0 of state 37. actorKind 6 also guards on frame 4 of
            // state 36.
            case 7: {
              if (state != 37 || frame != 0)
                break;
              fighter.onHit(x, y);
              return 2;
            }

            case 6: {
              if (state != 36 || frame != 4) {
                if (state != 37 || frame != 0) {
                  break;
                }
              }

              fighter.onHit(x, y);
              return 2;
            }
          }
        }
        break;
      }
    }

    if (world.overlaps(attack.left, attack.right, left, right)) {
      playAttackEffect();
      // When applyDamage fails, the actor goes to 43, which leads to death.
      if (!applyDamage(attack.damage, 4)) {
        setState(43, true);
        return 0;
      }
      switch (attack.actionId) {
        case 25:
        case 20:
        case 19:
        case 15: {
          setState(41, true);
          break;
        }
        // Action 11 on an actor already in 39 sets hitStun to 13, which setState at once lowers to
        // 12. That stays under the limit of 20 used below while in 39.
        case 11: {
          switch (state) {
            case 36:
            case 37: {
              world.spawnEffect(40, x, y, heightOffset, facing);
              return 0;
            }
          }
          if (state == 39) {
            hitStun = 13;
          }
          frameCounter = 0;
          setState(39, true);
          break;
        }
        default: {
          switch (state) {
            case 36:
            case 37: {
              world.spawnEffect(40, x, y, heightOffset, facing);
              return 0;
            }
            case 39: {
              frameCounter = 0;
              setState(39, true);
              break;
            }
            default: {
              setState(38, true);
              break;
            }
          }
        }
      }
      // Source type 28 overrides the reaction just chosen with state 40 and restarts its hold
      // count.
      if (attack.sourceType == 28) {
        world.spawnEffect(31, x, y, 0, facing);
        moveTimer = 0;
        setState(40, true);
        return 0;
      }

      if (state == 39) {
        stunBonus = 11;
      } else {
        stunBonus = 0;
      }

      // The limit is 9 outside state 39 and 20 inside it. For example, a hitStun of 10 in state 38
      // knocks the actor into 41 and clears hitStun.
      if (hitStun > 9 + stunBonus) {
        hitStun = 0;
        setState(41, true);
      }

      return 0;
    }
    return 1;
  }

  public final void chooseMove() {
    int otherX = fighter.x;
    int otherY = fighter.y;
    int roll = world.random(5);
    if (x > otherX) {
      setDirection(0);
    } else {
      setDirection(1);
    }
    if (tileX < targetTileX) {
      switch (facing) {
        case 0: {
          setState(34, false);
          break;
        }
        case 1: {
          setState(32, false);
          break;
        }
      }
    } else if (tileX > targetTileX) {
      switch (facing) {
        case 0: {
          setState(32, false);
          break;
        }
        case 1: {
          setState(34, false);
          break;
        }
      }
    } else {
      // On the target tile, rolls 0 and 1 pick 33 and roll 3 picks 35, each after aiming direction
      // vertically toward the fighter. setState leaves direction alone for these two states, so
      // the vertical choice survives; other rolls give 31.
      switch (roll) {
        case 0:
        case 1: {
          if (y > otherY) {
            setDirection(2);
          } else {
            setDirection(3);
          }
          setState(33, false);
          break;
        }
        case 3: {
          if (y > otherY) {
            setDirection(2);
          } else {
            setDirection(3);
          }
          setState(35, false);
          break;
        }
        default: {
          setState(31, false);
        }
      }
    }
    // Inside the view and within 10 pixels of the fighter's y, the choice above is replaced: roll
    // 0 gives 31 and any other roll 36.
    if (x > world.viewLeft && x < world.viewRight && (world.abs(y - otherY) < 10)) {
      switch (roll) {
        case 0: {
          setState(31, false);
          return;
        }
        default: {
          setState(36, false);
        }
      }
    }
  }

}
