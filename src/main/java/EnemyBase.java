/**
 * Base for battle enemies that chase and hit the Fighter held in fighter; the per-kind state
 * machines override update, collision and drawing.
 */
public class EnemyBase extends Actor implements GameDialogText {
  /**
   * Target of chaseTarget and, through its state, of playAttackEffect; the Fighter constructor
   * sets it and takes the world from it.
   */
  public Fighter fighter;
  public int moveTimer;
  /**
   * Tick counter used by RangedEnemy while hitFlag is 1; setHitFlag and stop reset it to 0.
   */
  public int frameCounter;
  /**
   * Counts repeats of the subclasses' dying animation; once it passes seven the battle is reset
   * and the enemy returns to state 0.
   */
  public int deathLoops;

  /**
   * RangedEnemy.chooseAction compares tileX with this column to choose a walk state, or a vertical
   * move when the two are equal.
   */
  public int targetTileX;
  /**
   * Stun total: applyDamage adds to it, RangedEnemy.tick counts it down with a floor of 0, and
   * setKind clears it.
   */
  public int hitStun;
  /**
   * Ticks since the last scripted ranged attack; RangedEnemy.tick raises it, and an attack resets
   * it after it passes the pattern entry's idleTicks.
   */
  public int idleTicks;
  public int stunBonus;

  /**
   * hitStun is set to 13 here but zeroed again by setKind, so call order decides which value
   * survives.
   */
  public final void stop() {
    this.frameCounter = 0;
    this.hitStun = 13;
  }

  /**
   * takeHit calls this just before switching to the knock state for attacks of source type 28.
   */
  public final void raise() {
    this.moveTimer = 0;
  }

  /**
   * For effect 31 heightOffset is zeroed first, so the effect spawns at height 0 and the actor
   * stays at height 0 until applyAttackMove reloads it from the animation frame.
   */
  public void spawnEffect(int effect) {
    if (effect == 31) {
      this.heightOffset = 0;
    }
    this.world.spawnEffect(effect, this.x, this.y, this.heightOffset, this.facing);
  }

  /**
   * frame wraps from 5 back to 0, so it stays in 0..5 whatever the animation's frameCount is.
   */
  public void tick() {
    if (++this.frame > 5) {
      this.frame = 0;
    }
  }

  /**
   * Draws the portrait inside a fixed 30x33 clip at centerX+84, then the health bar beside it. Facing
   * is forced to 0 while drawing and restored after, so the portrait never mirrors.
   */
  public final void drawHealthBar(int frameDef, int kind, int originX, int originY) {
    int savedFacing = this.facing;
    this.facing = 0;
    switch (kind) {
      case 0:
        for (int part = 0; part < CUnionInfo.enemyFrames[frameDef].partCount; part++) {
          int sprite = CUnionInfo.enemyFrames[frameDef].parts[part].spriteId;
          GameBase.graphics.setClip((this.world.centerX + 84), 73, 30, 33);
          // x is mirrored against screenWidth (screenWidth - originX - offsetX), and y is lifted
          // 40 above originY minus the part offset. The second x argument is 0, where draw passes
          // a second computed x.
          this.drawFrameLayered(
                  CUnionInfo.enemySprites[sprite].srcX,
                  CUnionInfo.enemySprites[sprite].srcY,
                  CUnionInfo.enemySprites[sprite].width,
                  CUnionInfo.enemySprites[sprite].height,
                  this.world.screenWidth - originX - CUnionInfo.enemyFrames[frameDef].parts[part].offsetX,
                  0,
                  originY - CUnionInfo.enemyFrames[frameDef].parts[part].offsetY - 40,
                  CUnionInfo.enemySprites[sprite].imageId,
                  this.actorKind
          );
        }
        break;
      default:
        for (int part = 0; part < CUnionInfo.enemyFrames[frameDef].partCount; part++) {
          int sprite = CUnionInfo.enemyFrames[frameDef].parts[part].spriteId;
          GameBase.graphics.setClip((this.world.centerX + 84), 73, 30, 33);
          this.drawFrameLayered(
                  CUnionInfo.enemySprites[sprite].srcX,
                  CUnionInfo.enemySprites[sprite].srcY,
                  CUnionInfo.enemySprites[sprite].width,
                  CUnionInfo.enemySprites[sprite].height,
                  this.world.screenWidth - originX - CUnionInfo.enemyFrames[frameDef].parts[part].offsetX,
                  0,
                  originY - CUnionInfo.enemyFrames[frameDef].parts[part].offsetY - 40,
                  CUnionInfo.enemySprites[sprite].imageId,
                  this.actorKind
          );
        }
    }
    // Widens the clip back to the whole screen so that later drawing is not confined to the
    // portrait box.
    GameBase.graphics.setClip(0, 0, this.world.screenWidth, this.world.screenHeight);
    this.facing = savedFacing;

    // Bar scales to 184 steps of image 347, drawn leftward from centerX+78; e.g. hp 75 of maxHp 150
    // gives 92 steps. maxHp must be non-zero.
    int barLength = (184 * this.hp) / this.maxHp;
    // applyDamage clamps hp at 0, so a dead enemy draws no steps.
    for (int step = 0; step < barLength; step++) {
      this.world.drawFrame(347, ((this.world.centerX + 78) - step), 99, false);
    }
  }

  /**
   * The type is stored in actorKind and picks base health; types not listed (including 24) keep the
   * previous hp and maxHp.
   */
  public final void setKind(int type) {
    this.hitStun = 0;
    // The assignment inside the switch stores type in actorKind before the case is chosen. For
    // example, type 2 calls setHealth(150), which gives 170 if world.random(2) returns 1.
    switch (this.actorKind = type) {
      case 2:
        this.setHealth(150);
        break;
      case 3:
        this.setHealth(350);
        break;
      case 4:
        this.setHealth(175);
        break;
      case 5:
        this.setHealth(400);
        break;
      case 6:
        this.setHealth(125);
        break;
      case 7:
        this.setHealth(300);
        break;
      case 8:
      case 10:
        this.setHealth(2000);
        break;
      case 9:
      case 11:
        this.setHealth(2000);
        break;
      case 12:
      case 13:
        this.setHealth(2000);
        break;
      case 14:
      case 15:
        this.setHealth(3000);
        break;
      case 16:
        this.setHealth(800);
        break;
      case 17:
        this.setHealth(800);
        break;
      case 18:
        this.setHealth(400);
        break;
      case 19:
        this.setHealth(600);
        break;
      case 20:
        this.setHealth(700);
        break;
      case 21:
        this.setHealth(450);
        break;
      case 22:
        this.setHealth(6000);
        break;
      case 23:
        this.setHealth(12000);
        break;
      case 25:
        this.setHealth(5000);
        break;
    }
  }

  /**
   * hp and maxHp are set together, so every kind starts at full health; the bonus added is
   * world.random(2) * 20.
   */
  public final void setHealth(int baseHp) {
    this.hp = this.maxHp = (baseHp + (this.world.random(2) * 20));
  }

  /**
   * Damage depends on type (actorKind) and current state; unlisted types return 0 and skip the stage
   * bonus.
   */
  public final int getDamage() {
    // Starts at 0, and each listed type overwrites it. Several types vary the value by state: 21
    // for types 4 and 5, 51 and 52 for types 8 to 11, 101 for types 18 to 21, and a group of
    // states for type 25.
    int damage = 0;
    switch (this.actorKind) {
      case 2:
        damage = 10;
        break;
      case 3:
        damage = 15;
        break;
      case 4:
        if (this.state == 21) {
          damage = 10;
        } else {
          damage = 12;
        }
        break;
      case 5:
        if (this.state == 21) {
          damage = 22;
        } else {
          damage = 23;
        }
        break;
      case 8:
      case 11:
        switch (this.state) {
          case 51:
            damage = 20;
            break;
          case 52:
            damage = 20;
            break;
          default:
            damage = 30;
            break;
        }
        break;
      case 9:
      case 10:
        switch (this.state) {
          case 51:
            damage = 10;
            break;
          case 52:
            damage = 10;
            break;
          default:
            damage = 20;
            break;
        }
        break;
      case 12:
      case 13:
        damage = 30;
        break;
      case 14:
      case 15:
        damage = 40;
        break;
      case 16:
      case 17:
        damage = 25;
        break;
      case 18:
        if (this.state == 101) {
          damage = 20;
        } else {
          damage = 9;
        }
        break;
      case 19:
        if (this.state == 101) {
          damage = 25;
        } else {
          damage = 11;
        }
        break;
      case 20:
        if (this.state == 101) {
          damage = 30;
        } else {
          damage = 15;
        }
        break;
      case 21:
        if (this.state == 101) {
          damage = 22;
        } else {
          damage = 10;
        }
        break;
      case 25:
        switch (this.state) {
          case 124:
          case 125:
          case 133:
          case 135:
            damage = 30;
            break;
          case 126:
          case 127:
          case 128:
            damage = 70;
            break;
          default:
            damage = 50;
            break;
        }
        break;
      default:
        return 0;
    }
    // Stages whose modeStage value is at least 10 add that value modulo 20. For example, modeStage
    // 13 turns a base of 15 into 28, and modeStage 25 adds 5.
    if (CUnionInfo.modeStage[this.world.stageIndex] >= 10) {
      damage += (CUnionInfo.modeStage[this.world.stageIndex] % 20);
    }
    return damage;
  }

  /**
   * Subtracts amount from hp and adds stun to hitStun. It returns false once hp is 0 or below and
   * clamps hp to 0, so callers treat false as the kill. For example, hp 10 hit for 25 ends at hp 0
   * and returns false.
   */
  public final boolean applyDamage(int amount, int stun) {
    this.hp -= amount;
    this.hitStun += stun;
    if (this.hp <= 0) {
      this.hp = 0;
      return false;
    } else {
      return true;
    }
  }

  public EnemyBase() {}

  /**
   * The world is read from owner, so owner must be non-null.
   */
  public EnemyBase(Fighter owner) {
    super(owner.world);
    this.fighter = owner;
  }

  public boolean canBeHit(AttackInfo attack) {
    // Hittable only in states whose animation flag is 0, with y strictly within 10 of attack.y,
    // which for ints is attack.y-9 to attack.y+9.
    return (CUnionInfo.animations[this.state].flag == 0) && (this.y < (attack.y + 10)) && (this.y > (attack.y - 10));
  }

  public boolean isAlive() {
    // Uses the same flag test plus x within 10 pixels outside either view edge; MeleeEnemy widens
    // this margin to 30.
    return (CUnionInfo.animations[this.state].flag == 0) && (this.x > (this.world.viewLeft - 10)) && (this.x < (this.world.viewRight + 10));
  }

  public boolean isNearScreen() {
    // A 25-pixel margin past the view edges; draw uses it to choose between the full sprite and
    // drawIcon.
    return (this.x > (this.world.viewLeft - 25)) && (this.x < (this.world.viewRight + 25));
  }

  public boolean hits(HitBox hit) {
    int frameDef;
    // Bit frame of attackMask marks the frames on which the attack is active; a mask of 0b1100 is
    // live only on frames 2 and 3. The y window is the same as in canBeHit.
    if (((1 << this.frame) & CUnionInfo.animations[this.state].attackMask) != 0 && this.y < (hit.y + 10) && this.y > (hit.y - 10)) {
      frameDef = CUnionInfo.animations[this.state].frames[this.frame].boxIndex;
      // Fills hit with this enemy's direction, the frame's hit span in world x from getOffset, and
      // getDamage.
      hit.direction = this.direction;
      hit.left = this.getOffset(frameDef, 0);
      hit.right = this.getOffset(frameDef, 1);
      hit.damage = this.getDamage();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Turns the frame's hitLeft and hitRight into world x. Facing 1 mirrors the span around x and
   * swaps the edges, so left stays at or below right when hitLeft ≤ hitRight. Example: x 100,
   * hitLeft 5, hitRight 30 gives 105..130 for facing 0 and 70..95 for facing 1. Any other facing
   * returns 0.
   */
  public int getOffset(int frameDef, int edge) {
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

  public final void chaseTarget() {
    // Closes a third of the x gap and half the y gap per call, using integer division toward zero.
    // Example: fighter x 130 and enemy x 100 give dx 10, direction 1 and new x 110. A gap under 3
    // gives dx 0, which picks direction 0 and leaves x unchanged.
    int dx = (this.fighter.x - this.x) / 3;
    int dy = (this.fighter.y - this.y) / 2;
    if (dx > 0) {
      this.setDirection(1);
    } else {
      this.setDirection(0);
    }
    this.x += dx;
    this.setY(this.y + dy);
  }

  public void playAttackEffect() {
    // Fighter states 19, 20 and 25 produce effect 38; every other state produces 37, both at this
    // enemy's position.
    switch (this.fighter.state) {
      case 19:
      case 20:
      case 25:
        this.world.spawnEffect(38, this.x, this.y, this.heightOffset, this.facing);
        break;
      default:
        this.world.spawnEffect(37, this.x, this.y, this.heightOffset, this.facing);
        break;
    }
  }

  public final void applyAttackMove() {
    // Moves by the current frame's step along direction: 0 decreases x, 1 increases x, 2 decreases
    // y and 3 increases y; other values do not move. It then copies the frame's heightOffset,
    // writes y into the slot's depth and recomputes tileX, so state and frame must already be set
    // for the tick.
    switch (this.direction) {
      case 0:
        this.x -= CUnionInfo.animations[this.state].frames[this.frame].step;
        break;
      case 1:
        this.x += CUnionInfo.animations[this.state].frames[this.frame].step;
        break;
      case 2:
        this.setY(this.y - CUnionInfo.animations[this.state].frames[this.frame].step);
        break;
      case 3:
        this.setY(this.y + CUnionInfo.animations[this.state].frames[this.frame].step);
        break;
    }
    this.heightOffset = CUnionInfo.animations[this.state].frames[this.frame].heightOffset;
    CUnionInfo.slots[this.slot].depth = this.y;
    this.tileX = this.getTileX();
  }

  public void draw() {
    int frameDef = 0;
    // A boxIndex of 0 means the frame has nothing to draw, so the method returns before the bar or
    // the icon.
    if ((frameDef = CUnionInfo.animations[this.state].frames[this.frame].boxIndex) == 0) {
      return;
    }
    if (this.isNearScreen()) {
      this.drawHealthBar();
      for (int part = 0; part < CUnionInfo.enemyFrames[frameDef].partCount; part++) {
        int sprite = CUnionInfo.enemyFrames[frameDef].parts[part].spriteId;
        // The first x is measured from offsetX and the second from width - offsetX. y subtracts
        // heightOffset, so frames lifted by the animation draw higher.
        this.drawFrameLayered(
                CUnionInfo.enemySprites[sprite].srcX,
                CUnionInfo.enemySprites[sprite].srcY,
                CUnionInfo.enemySprites[sprite].width,
                CUnionInfo.enemySprites[sprite].height,
                (this.x - this.world.viewLeft - CUnionInfo.enemyFrames[frameDef].parts[part].offsetX),
                (this.x - this.world.viewLeft - (CUnionInfo.enemySprites[sprite].width - CUnionInfo.enemyFrames[frameDef].parts[part].offsetX)),
                (this.y - CUnionInfo.enemyFrames[frameDef].parts[part].offsetY - this.heightOffset),
                CUnionInfo.enemySprites[sprite].imageId,
                this.actorKind
        );
      }
    } else {
      this.drawIcon();
    }
  }


}
