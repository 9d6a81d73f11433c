/**
 * Melee enemy driven by a frame-based state machine: when a state's animation ends, update moves
 * to a fixed next state or lets chooseAction pick a random one, and it then applies the frame's
 * movement through applyAttackMove, except when it returns 5 or 1 early. spawn gives the kind its
 * health, puts the enemy at x 280 just above groundBottom in state 112 and registers it with the
 * world. takeHit tests the attack span against the frame's body box, applies damage and enters
 * state 118 on a kill. State 118 loops its last two frames until deathLoops passes seven and the
 * battle is reset. hitFlag marks a hit for a single draw, which passes the flag to
 * drawFrameLayered, clears it and paints a small health bar under the sprite.
 */
public final class MeleeEnemy extends EnemyBase implements GameDialogText {
  public int counter;
  public int hitFlag;

  public MeleeEnemy() {
  }

  public MeleeEnemy(Fighter owner) {
    super(owner);
    this.fighter = owner;
  }

  public final void reset() {
    this.state = 0;
  }

  public final void setState(int state) {
    // Entering 118 restarts the death-loop count. Every change resets frame to 0, so update's
    // frame-count checks start over.
    switch (state) {
      case 118:
        this.deathLoops = 0;
        break;
    }
    this.state = state;
    this.frame = 0;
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
    return (CUnionInfo.animations[this.state].flag == 0) && (this.x > (this.world.viewLeft - 30)) && (this.x < (this.world.viewRight + 30));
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

  /**
   * setKind must run before placement so health exists when the enemy is registered. x 280 is
   * also published as the world spawn x.
   */
  public final void spawn(int slot, int spawnParam, int type) {
    this.setKind(type);
    this.world.spawnX = this.x = 280;
    this.y = (this.world.groundBottom - 20);
    // Because x was just fixed at 280, facing depends only on whether viewLeft is above 280.
    if (this.x < this.world.viewLeft) {
      this.setDirection(1);
    } else {
      this.setDirection(0);
    }
    this.slot = slot;
    this.setState(112);
    this.world.placeActor(this.slot, 22, spawnParam, this.y);
  }

  /**
   * Returns 5 on frame 3 of state 114 without moving that tick, 1 when the death loop finishes,
   * and 0 otherwise.
   */
  public final int update(int slot) {
    this.slot = slot;
    switch (this.state) {
      case 113:
        if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
          this.setState(114);
        }
        break;
      case 114:
        if (this.frame == 3) {
          return 5;
        }
        if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
          this.chooseAction();
        }
        break;
      case 115:
        if (this.frame == 1) {
          this.world.spawnEffect(32, this.x, this.y, 0, 0);
        }
        if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
          this.setState(116);
        }
        break;
      case 116:
        if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
          // chooseAction zeroes counter before it enters 115, so the 115/116 pair plays five
          // times. On the fifth end of 116 the counter reaches 5 and a new action is chosen.
          if (++this.counter > 4) {
            this.chooseAction();
          } else {
            this.setState(115);
          }
        }
        break;
      case 118:
        if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
          if (++this.deathLoops > 7) {
            this.world.resetBattle();
            this.world.spawnEffect(27, this.x, this.y, 0, -1);
            this.setState(0);
            return 1;
          }
          this.hitFlag = 1;
          // Rewinds to the second-to-last frame so the last two frames repeat. With deathLoops
          // zeroed on entry, the battle resets on the eighth finish.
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
    return 0;
  }

  public final void chooseAction() {
    // Defaults to direction 0 and state 112. Roll 0 picks 113 only while type18Count is below 2,
    // and roll 1 picks 115 only when x > viewLeft and x - 40 < viewRight; any other roll keeps
    // 112.
    int roll = this.world.random(5);
    this.setDirection(0);
    this.setState(112);
    switch (roll) {
      case 0:
        if (this.world.type18Count < 2) {
          this.setState(113);
        }
        break;
      case 1:
        if (this.x > this.world.viewLeft && (this.x - 40) < this.world.viewRight) {
          this.counter = 0;
          this.setState(115);
        }
        break;
    }
  }

  public final boolean isNearScreen() {
    return (this.x > (this.world.viewLeft - 60)) && (this.x < (this.world.viewRight + 60));
  }

  // Returns 3 when the hit kills, 0 when it only hurts and 1 when it misses.
  public final int takeHit(AttackInfo attack) {
    int frameDef = CUnionInfo.animations[this.state].frames[this.frame].boxIndex;
    int left = (this.x + CUnionInfo.enemyFrames[frameDef].bodyLeft);
    int right = (this.x + CUnionInfo.enemyFrames[frameDef].bodyRight);
    if (this.world.overlaps(attack.left, attack.right, left, right)) {
      this.playAttackEffect();
      if (!this.applyDamage(attack.damage, 0)) {
        this.setState(118);
        return 3;
      }
      this.hitFlag = 1;
      // Attacks of source type 28 spawn effect 31 and knock the enemy into 117. A later hit while
      // in 117 from any other source returns it to 112.
      if (attack.sourceType == 28) {
        this.world.spawnEffect(31, this.x, this.y, 0, this.facing);
        this.raise();
        this.setState(117);
        return 0;
      }
      if (this.state == 117) {
        this.setState(112);
      }
      return 0;
    }
    return 1;
  }

  public final void draw() {
    int frameDef = 0;
    if ((frameDef = CUnionInfo.animations[this.state].frames[this.frame].boxIndex) == 0) {
      return;
    }
    if (this.isNearScreen()) {
      for (int part = 0; part < CUnionInfo.enemyFrames[frameDef].partCount; ++part) {
        int sprite = CUnionInfo.enemyFrames[frameDef].parts[part].spriteId;
        this.drawFrameLayered(CUnionInfo.enemySprites[sprite].srcX,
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
    // Cleared after one draw, so the hit look lasts for a single frame.
    this.hitFlag = 0;
    Rect bar = new Rect();
    // Scales hp to 38 pixels, so hp 50 of 400 gives 4. Any positive hp shows at least 1 pixel, and
    // only hp 0 leaves the fill empty.
    int barWidth = this.hp * 38 / this.maxHp;
    if (this.hp > 0 && barWidth == 0) {
      barWidth = 1;
    }
    // Draws a black 40x3 frame, then a 38x1 red (0xFF0000) track, then the yellow (0xFFFF00) fill,
    // all just below y.
    bar.set((this.x - this.world.viewLeft - 22), (this.y + 1), 40, 3);
    Draw.drawRectangle(bar, 0, 0, 0);
    bar.set((this.x - this.world.viewLeft - 21), (this.y + 2), 38, 1);
    Draw.drawRectangle(bar, 0, 16711680, 0);
    bar.set((this.x - this.world.viewLeft - 21), (this.y + 2), (barWidth), 1);
    Draw.drawRectangle(bar, 0, 16776960, 0);
  }
}
