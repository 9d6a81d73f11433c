/**
 * Ranged enemy with the same frame-driven state machine as the melee kind, plus a scripted attack
 * cycle. chooseAction picks a walk, vertical-move or idle state from the gap between tileX and
 * targetTileX. When the enemy is inside the view and idleTicks has passed the current
 * attackPattern entry's threshold, it may replace that choice with the entry's attack and advance
 * attackIndex through nine entries. State 150 replays its ending and leads to 151, whose setup
 * spawns an effect chosen by mode, while state 152 spawns effect 41 on frame 3. While
 * world.gameState is 26 the enemy only cycles state 146, and takeHit can deflect kind-1 attacks
 * back onto the fighter.
 */
public final class RangedEnemy extends EnemyBase implements GameDialogText {
  public int counter;
  public int mode;
  public int attackIndex;
  public int hitFlag;

  public RangedEnemy() {
  }

  public RangedEnemy(Fighter owner) {
    super(owner);
    this.fighter = owner;
  }

  public final void reset() {
    // Also clears idleTicks, so the wait before the next scripted attack starts again from 0.
    this.state = 0;
    this.idleTicks = 0;
  }

  /**
   * frameCounter restarts with each flag change. A flag of 1 is counted by three updates before
   * draw clears it.
   */
  public final void setHitFlag(int flag) {
    this.hitFlag = flag;
    this.frameCounter = 0;
  }

  /**
   * Unlike the base version, effect 31 gets no height reset here, so every effect uses the current
   * heightOffset.
   */
  public final void spawnEffect(int effect) {
    this.world.spawnEffect(effect, this.x, this.y, this.heightOffset, this.facing);
  }

  public final void tick() {
    if (++this.frame > 5) {
      this.frame = 0;
    }
    // Counts hitStun down to a floor of 0 and raises idleTicks on every tick; idleTicks is what
    // chooseAction's attack threshold measures.
    if (--this.hitStun <= 0) {
      this.hitStun = 0;
    }
    ++this.idleTicks;
  }

  /**
   * When move is true, the new state's first frame step is applied at once. chooseAction passes
   * false because update calls applyAttackMove later in the same tick.
   */
  public final void setState(int state, boolean move) {
    switch (state) {
      case 148:
        break;
      case 150:
        this.counter = 0;
        break;
      case 151:
        // mode was set by chooseAction from the pattern entry. Mode 0 also loads a resource and
        // sets cancelFlag to 2, and mode 1 spawns effect 24 at 0,0; any other mode spawns nothing.
        // counter restarts because state 151 repeats its tail.
        switch (this.mode) {
          case 0:
            this.world.loadResource(200000, 999);
            this.world.spawnEffect(29, this.x, this.y, 0, this.facing);
            this.world.cancelFlag = 2;
            break;
          case 1:
            this.world.spawnEffect(24, 0, 0, 0, this.facing);
            break;
          case 2:
            this.world.spawnEffect(42, this.x, this.y, 0, this.facing);
            break;
        }
        this.counter = 0;
        break;
      case 152:
        this.world.loadResource(72044, 999);
        break;
      default:
        // States 146, 147 and 149, and any other state not listed, set direction to facing. States
        // 148 through 152 keep the direction set before the call, which lets 148 move up or down.
        this.direction = this.facing;
        break;
    }
    this.state = state;
    this.frame = 0;
    if (move) {
      this.applyAttackMove();
    }
  }

  public final boolean hits(HitBox hit) {
    int frameDef;
    if (((1 << this.frame) & CUnionInfo.animations[this.state].attackMask) != 0 && this.y < (hit.y + 10) && this.y > (hit.y - 10)) {
      frameDef = CUnionInfo.animations[this.state].frames[this.frame].boxIndex;
      hit.direction = this.direction;
      hit.left = this.getOffset(frameDef, 0);
      hit.right = this.getOffset(frameDef, 1);
      hit.damage = this.getDamage();
      return true;
    } else {
      return false;
    }
  }

  public final boolean isAlive() {
    return (CUnionInfo.animations[this.state].flag == 0) && (this.x > (this.world.viewLeft - 10)) && (this.x < (this.world.viewRight + 10));
  }

  public final int getOffset(int frameDef, int edge) {
    int offset = 0;
    switch (this.facing) {
      case 0:
        switch (edge) {
          case 0:
            offset = (this.x + CUnionInfo.enemyFrames[frameDef].hitLeft);
            break;
          case 1:
            offset = (this.x + CUnionInfo.enemyFrames[frameDef].hitRight);
            break;
        }
        break;
      case 1:
        switch (edge) {
          case 0:
            offset = (this.x - CUnionInfo.enemyFrames[frameDef].hitRight);
            break;
          case 1:
            offset = (this.x - CUnionInfo.enemyFrames[frameDef].hitLeft);
            break;
        }
        break;
    }
    return offset;
  }

  public final void playAttackEffect() {
    // The effect is placed 7 pixels toward the facing side and 6 above heightOffset.
    switch (this.facing) {
      case 0:
        this.world.spawnEffect(37, (this.x - 7), this.y, (this.heightOffset + 6), this.facing);
        break;
      default:
        this.world.spawnEffect(37, (this.x + 7), this.y, (this.heightOffset + 6), this.facing);
        break;
    }
  }

  public final void spawn(int slot, int spawnParam, int type) {
    this.setKind(type);
    // Appears 20 inside the right view edge, halfway between groundTop and groundBottom, so it
    // takes direction 0 unless the view is narrower than 20.
    this.x = (this.world.viewRight - 20);
    this.y = ((this.world.groundBottom + this.world.groundTop) / 2);
    if (this.x < this.world.viewLeft) {
      this.setDirection(1);
    } else {
      this.setDirection(0);
    }
    this.slot = slot;
    this.setState(146, true);
    this.world.placeActor(this.slot, 23, spawnParam, this.y);
    // attackIndex restarts at entry 0 on each spawn; idleTicks is left as it was.
    this.hitFlag = 0;
    this.attackIndex = 0;
  }

  public final int update(int slot) {
    this.slot = slot;
    // In game state 26 the enemy only loops state 146 and moves, skipping combat states and the
    // hitFlag counter.
    if (this.world.gameState == 26) {
      if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
        this.setState(146, true);
      }
      this.applyAttackMove();
      return 0;
    } else {
      switch (this.state) {
        case 150:
          // Effect 39 spawns on frame 2, 23 pixels toward the facing side at height 47.
          if (this.frame == 2) {
            switch (this.facing) {
              case 0:
                this.world.spawnEffect(39, (this.x - 23), this.y, 47, this.facing);
                break;
              default:
                this.world.spawnEffect(39, (this.x + 23), this.y, 47, this.facing);
                break;
            }
          }
          if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
            // counter is zeroed on entering 150, so the tail rewinds twice and state 151 starts on
            // the third end. State 151 resets counter and repeats the same way before chooseAction
            // runs.
            if (++this.counter > 2) {
              this.setState(151, false);
            } else {
              this.frame = (CUnionInfo.animations[this.state].frameCount - 2);
            }
          }
          break;
        case 151:
          if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
            if (++this.counter > 2) {
              this.chooseAction();
            } else {
              this.frame = (CUnionInfo.animations[this.state].frameCount - 2);
            }
          }
          break;
        case 152:
          if (this.frame == 3) {
            this.world.spawnEffect(41, this.x, this.y, 0, this.facing);
          }
          if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
            this.chooseAction();
          }
          break;
        case 154:
          if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
            // takeHit zeroes deathLoops before entering 154. As with the melee kind, the battle
            // resets on the eighth finish, and setHitFlag(1) keeps the sprite flagged during the
            // loop.
            if (++this.deathLoops > 7) {
              this.world.resetBattle();
              this.world.spawnEffect(27, this.x, this.y, 0, -1);
              this.setState(0, false);
              return 1;
            }
            this.setHitFlag(1);
            this.frame = (CUnionInfo.animations[this.state].frameCount - 2);
          }
          break;
        default:
          if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
            this.chooseAction();
          }
          break;
      }
      this.applyAttackMove();
      // While flagged, frameCounter counts ticks; draw clears the flag after more than two.
      if (this.hitFlag == 1) {
        ++this.frameCounter;
      }
      return 0;
    }
  }

  // Returns 3 when the hit kills, 0 when it only hurts, 2 when it is deflected and 1 when it misses.
  public final int takeHit(AttackInfo attack) {
    int frameDef = CUnionInfo.animations[this.state].frames[this.frame].boxIndex;
    int left;
    int right;
    // The body span is mirrored around x for facing 1, as in getOffset. Any other facing gives an
    // empty span at 0.
    switch (this.facing) {
      case 0:
        left = (this.x + CUnionInfo.enemyFrames[frameDef].bodyLeft);
        right = (this.x + CUnionInfo.enemyFrames[frameDef].bodyRight);
        break;
      case 1:
        left = (this.x - CUnionInfo.enemyFrames[frameDef].bodyRight);
        right = (this.x - CUnionInfo.enemyFrames[frameDef].bodyLeft);
        break;
      default:
        right = 0;
        left = 0;
        break;
    }
    switch (attack.kind) {
      case 1:
        // Kind-1 attacks are first tested against their outer span. Inside it, either
        // world.alwaysHit or frame 4 of state 150 deflects the attack: fighter.onHit gets this
        // enemy's position, and 2 is returned with no damage.
        if (this.world.overlaps(attack.outerLeft, attack.outerRight, left, right)) {
          if (this.world.alwaysHit) {
            this.fighter.onHit(this.x, this.y);
            return 2;
          }
          if (this.state == 150 && this.frame == 4) {
            this.fighter.onHit(this.x, this.y);
            return 2;
          }
        }
        // an attack that was not deflected is checked like a plain one
      case 0:
        if (this.world.overlaps(attack.left, attack.right, left, right)) {
          this.playAttackEffect();
          if (!this.applyDamage(attack.damage, 0)) {
            this.deathLoops = 0;
            this.setState(154, true);
            return 3;
          }
          this.setHitFlag(1);
          // Source type 28 spawns effect 31 and sends the enemy to state 153. A later hit from any
          // other source while in 153 returns it to 146.
          if (attack.sourceType == 28) {
            this.world.spawnEffect(31, this.x, this.y, 0, this.facing);
            this.raise();
            this.setState(153, true);
            return 0;
          }
          if (this.state == 153) {
            this.setState(146, true);
          }
          return 0;
        }
        break;
      default:
        break;
    }
    return 1;
  }

  public final void draw() {
    int frameDef = 0;
    if ((frameDef = CUnionInfo.animations[this.state].frames[this.frame].boxIndex) == 0) {
      return;
    }
    if (this.isNearScreen()) {
      this.drawHealthBar();
      for (int part = 0; part < CUnionInfo.enemyFrames[frameDef].partCount; ++part) {
        int sprite = CUnionInfo.enemyFrames[frameDef].parts[part].spriteId;
        this.drawFrameLayered(
                CUnionInfo.enemySprites[sprite].srcX,
                CUnionInfo.enemySprites[sprite].srcY,
                CUnionInfo.enemySprites[sprite].width,
                CUnionInfo.enemySprites[sprite].height,
                (this.x - this.world.viewLeft - CUnionInfo.enemyFrames[frameDef].parts[part].offsetX),
                (this.x - this.world.viewLeft - (CUnionInfo.enemySprites[sprite].width - CUnionInfo.enemyFrames[frameDef].parts[part].offsetX)),
                (this.y - CUnionInfo.enemyFrames[frameDef].parts[part].offsetY - this.heightOffset),
                CUnionInfo.enemySprites[sprite].imageId,
                this.hitFlag
        );
      }
    } else {
      this.drawIcon();
    }
    // Tested after drawing, so the flagged look is drawn before it is cleared.
    if (this.frameCounter > 2) {
      this.setHitFlag(0);
    }
  }

  public final void chooseAction() {
    int fighterX = this.fighter.x;
    int fighterY = this.fighter.y;
    int roll = this.world.random(5);
    // Direction 0 when this enemy is right of the fighter, otherwise 1.
    if (this.x > fighterX) {
      this.setDirection(0);
    } else {
      this.setDirection(1);
    }
    // Rolls 0 to 2 walk. Here state 149 is chosen when facing is 0 and 147 when it is 1, and the
    // next branch swaps them. Roll 3 moves vertically toward the fighter's y, and any other roll
    // idles in 146.
    if (this.tileX < this.targetTileX) {
      switch (roll) {
        case 0:
        case 1:
        case 2:
          switch (this.facing) {
            case 0:
              this.setState(149, false);
              break;
            case 1:
              this.setState(147, false);
              break;
          }
          break;
        case 3:
          if (this.y > fighterY) {
            this.setDirection(2);
          } else {
            this.setDirection(3);
          }
          this.setState(148, false);
          break;
        default:
          this.setState(146, false);
          break;
      }
    } else if (this.tileX > this.targetTileX) {
      switch (roll) {
        case 0:
        case 1:
        case 2:
          switch (this.facing) {
            case 0:
              this.setState(147, false);
              break;
            case 1:
              this.setState(149, false);
              break;
          }
          break;
        case 3:
          if (this.y > fighterY) {
            this.setDirection(2);
          } else {
            this.setDirection(3);
          }
          this.setState(148, false);
          break;
        default:
          this.setState(146, false);
          break;
      }
    } else {
      // At the target column, roll 0 moves vertically toward the fighter, roll 1 moves away, and
      // other rolls idle.
      switch (roll) {
        case 0:
          if (this.y > fighterY) {
            this.setDirection(2);
          } else {
            this.setDirection(3);
          }
          this.setState(148, false);
          break;
        case 1:
          if (this.y > fighterY) {
            this.setDirection(3);
          } else {
            this.setDirection(2);
          }
          this.setState(148, false);
          break;
        default:
          this.setState(146, false);
          break;
      }
    }
    // Only rolls 0 and 1 replace the move chosen above. Attack values 0 to 2 set mode and enter
    // 150, 152 enters 152 directly, and any other value idles. attackIndex then advances modulo 9,
    // so entry 8 wraps to 0, and idleTicks restarts.
    if (this.x > this.world.viewLeft && this.x < this.world.viewRight && this.idleTicks > CUnionInfo.attackPattern[this.attackIndex].idleTicks) {
      switch (roll) {
        case 0:
        case 1:
          switch (CUnionInfo.attackPattern[this.attackIndex].attack) {
            case 0:
              this.mode = 0;
              this.setState(150, false);
              break;
            case 1:
              this.mode = 1;
              this.setState(150, false);
              break;
            case 2:
              this.mode = 2;
              this.setState(150, false);
              break;
            case 152:
              this.setState(152, false);
              break;
            default:
              this.setState(146, false);
              break;
          }
          this.attackIndex = ++this.attackIndex % 9;
          this.idleTicks = 0;
          break;
      }
    }
  }
}
