/**
 * Enemy that walks, moves vertically and fires volleys, run as a state machine over animation
 * states 62 to 78. spawn places it just off one side of the view and enters 62. update runs each
 * tick: it advances scripted states when their animation ends and otherwise lets chooseAction pick
 * the next move from a random roll, the tile target and the gap to the fighter. takeHit tests an
 * incoming attack against the body box of the current frame and moves into hurt, stun, knock-down
 * or death states, while hits reports the attack box on frames flagged in attackMask.
 */
public final class MissileActor extends EnemyBase
  implements GameDialogText
{
  /**
   * Ticks counted after the volley animation ends in state 70, then reused as the cool-down count
   * in 71.
   */
  public int volleyTicks;
  /**
   * Shots spawned in the current volley; the extra shots in state 70 stop at 6.
   */
  public int shotsFired;

  public MissileActor()
  {
  }

  public MissileActor(Fighter fighter)
  {
    super(fighter);
    this.fighter = fighter;
  }

  public final void reset()
  {
    this.state = 0;
  }

  public final void setState(int newState, boolean applyMove)
  {
    // States 64 and 66 keep the current direction, which chooseAction sets with setDirection(2 or
    // 3) just before entering them. Every other state copies facing into direction.
    switch (newState)
    {
    case 64:
    case 66:
      break;
    case 76:
      this.hitStun = 0;
      // falls through to the default case
    default:
      this.direction = this.facing;
      break;
    }
    this.state = newState;
    this.frame = 0;
    if (applyMove)
      applyAttackMove();
    // Each state change ages hitStun by one and clamps it at zero, so state 76, which cleared it
    // above, leaves it at 0.
    if (--this.hitStun <= 0)
      this.hitStun = 0;
  }

  public final boolean hits(HitBox hit)
  {
    // Bit number frame of attackMask marks an active frame, so frame 2 needs bit value 4. The
    // target must also be within 9 pixels vertically: at y 100, targets at y 91 to 109 qualify.
    if (((1 << this.frame & CUnionInfo.animations[this.state].attackMask) != 0) && (this.y < hit.y + 10) && (this.y > hit.y - 10))
    {
      char box = CUnionInfo.animations[this.state].frames[this.frame].boxIndex;
      hit.direction = this.direction;
      hit.left = getOffset(box, 0);
      hit.right = getOffset(box, 1);
      hit.damage = getDamage();
      return true;
    }
    return false;
  }

  /**
   * Facing 0 adds the box edges to x, and facing 1 mirrors them around x with the edges swapped.
   * With x 50, hitLeft 5 and hitRight 20, facing 0 gives 55 to 70 and facing 1 gives 30 to 45. Any
   * other facing or side gives 0.
   */
  public final int getOffset(int box, int side)
  {
    switch (this.facing)
    {
    case 0:
      switch (side)
      {
      case 0:
        return this.x + CUnionInfo.enemyFrames[box].hitLeft;
      case 1:
        return this.x + CUnionInfo.enemyFrames[box].hitRight;
      default:
        return 0;
      }
    case 1:
      switch (side)
      {
      case 0:
        return this.x - CUnionInfo.enemyFrames[box].hitRight;
      case 1:
        return this.x - CUnionInfo.enemyFrames[box].hitLeft;
      default:
        return 0;
      }
    }
    return 0;
  }

  public final void spawn(int slot, int row, int enemyType)
  {
    // The parity of this roll picks the side, and the roll also widens the gap: 7 is odd and gives
    // x = viewRight + 22.
    int offset = this.world.random(40);
    setKind(enemyType);
    // Type 12 in a mode whose stage is 9 appears inside the view, 25 pixels from its right edge
    // and midway between the ground bounds.
    if ((CUnionInfo.modeStage[this.world.gameMode] == 9) && (enemyType == 12))
    {
      this.x = (this.world.viewRight - 25);
      this.y = ((this.world.groundBottom + this.world.groundTop) / 2);
    }
    else
    {
      switch (offset & 0x1)
      {
      case 0:
        this.x = (this.world.viewLeft - (15 + offset));
        break;
      default:
        this.x = (this.world.viewRight + (15 + offset));
        break;
      }
      // Each row is 13 pixels above the one before it, so row 2 gives groundBottom - 26.
      this.y = (this.world.groundBottom - row * 13);
    }
    // An actor starting left of the view gets setDirection(1) and any other actor gets 0.
    if (this.x < this.world.viewLeft)
      setDirection(1);
    else
      setDirection(0);
    this.slot = slot;
    setState(62, true);
    this.world.placeActor(this.slot, enemyType, row, this.y);
  }

  /**
   * Returns 1 only on the tick the death state 78 finishes, after the actor is reset to state 0;
   * otherwise it returns 0.
   */
  public final int update(int actor)
  {
    this.slot = actor;
    // In game state 26 the actor only loops back to 62 as animations end, and it skips the AI and
    // applyAttackMove.
    if (this.world.gameState == 26)
    {
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
        setState(62, true);
      return 0;
    }
    switch (this.state)
    {
    default:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
        chooseAction();
      break;
    case 67:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
        setState(68, false);
      break;
    case 69:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
      {
        this.volleyTicks = 0;
        this.shotsFired = 0;
        setState(70, false);
      }
      break;
    // Frames 1 and 3 each fire a shot. After the animation ends, frame is held at frameCount so
    // this branch repeats each update. Odd ticks add a shot while fewer than 6 have been fired, so
    // with both frames shown the cap is reached on tick 7. Tick 21 moves on to 71.
    case 70:
      switch (this.frame)
      {
      case 1:
      case 3:
        this.shotsFired += 1;
        this.world.spawnEffect(35, this.x, this.y, this.actorKind, 0);
      }
      if (this.frame < CUnionInfo.animations[this.state].frameCount)
        break;
      this.volleyTicks += 1;
      if (this.volleyTicks > 20)
      {
        this.volleyTicks = 0;
        setState(71, false);
      }
      else
      {
        if ((this.shotsFired < 6) && ((this.volleyTicks & 0x1) != 0))
        {
          this.shotsFired += 1;
          this.world.spawnEffect(35, this.x, this.y, this.actorKind, 0);
        }
        this.frame = CUnionInfo.animations[this.state].frameCount;
      }

      break;
    // During cool-down, ticks 1 to 13 restart the animation. From tick 14 on, the next finished
    // animation hands control to chooseAction.
    case 71:
      this.volleyTicks += 1;
      if (this.volleyTicks < 14)
        this.frame = 0;
      else if (this.frame >= CUnionInfo.animations[this.state].frameCount)
        chooseAction();
      break;
    // Holds the last frame; frameCounter counts updates past the end, and the 11th one moves on to
    // 75.
    case 73:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
      {
        this.frame = (CUnionInfo.animations[this.state].frameCount - 1);
        this.frameCounter += 1;
        if (this.frameCounter > 10)
          setState(75, false);
      }
      break;
    // When 75 ends, an actor with no hp left goes to 78 and any other actor goes to 76.
    case 75:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
      {
        if (this.hp <= 0)
          setState(78, false);
        else
          setState(76, false);
      }
      break;
    case 77:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
        setState(78, false);
      break;
    case 78:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
      {
        this.world.spawnEffect(27, this.x, this.y, 0, -1);
        setState(0, false);
        return 1;
      }
      break;
    }
    // Branches that break reach this call, so applyAttackMove runs every tick except in game state
    // 26 and when 78 finishes.
    applyAttackMove();
    return 0;
  }

  /**
   * Returns 2 when the fighter's onHit runs instead of damage being taken, 0 when a direct hit was
   * handled, and 1 when nothing overlapped or kind is neither 0 nor 1.
   */
  public final int takeHit(AttackInfo attacker)
  {
    char box = CUnionInfo.animations[this.state].frames[this.frame].boxIndex;
    int left = 0;
    int right = 0;
    // Body edges are mirrored by facing the same way as in getOffset; any other facing leaves both
    // at 0.
    switch (this.facing)
    {
    case 0:
      left = this.x + CUnionInfo.enemyFrames[box].bodyLeft;
      right = this.x + CUnionInfo.enemyFrames[box].bodyRight;
      break;
    case 1:
      left = this.x - CUnionInfo.enemyFrames[box].bodyRight;
      right = this.x - CUnionInfo.enemyFrames[box].bodyLeft;
    }
    switch (attacker.kind)
    {
    // Kind 1 tests the outer range first. With alwaysHit set, or in state 68 at frame 0 or 1, the
    // fighter's onHit runs and the hit ends there; otherwise the direct range below is still
    // checked.
    case 1:
      if (this.world.overlaps(attacker.outerLeft, attacker.outerRight, left, right))
      {
        if (this.world.alwaysHit)
        {
          this.fighter.onHit(this.x, this.y);
          return 2;
        }
        if (((this.state == 68) && (this.frame == 0)) || ((this.state == 68) && (this.frame == 1)))
        {
          this.fighter.onHit(this.x, this.y);
          return 2;
        }
      }
      // falls through to the direct hit check
    case 0:
      if (!this.world.overlaps(attacker.left, attacker.right, left, right))
        break;
      playAttackEffect();
      // When applyDamage returns false, state 77 follows and no further reaction runs.
      if (!applyDamage(attacker.damage, 3))
      {
        setState(77, true);
        return 0;
      }
      // Action ids 19, 20, 25 and 15 go straight to 75. Id 11 enters or restarts 73, and other ids
      // enter 72 or restart 73. In state 67 or 68, actions other than those four only spawn effect
      // 40 and return before the stun check.
      switch (attacker.actionId)
      {
      case 19:
      case 20:
      case 25:
      case 15:
        setState(75, true);
        break;
      case 11:
        switch (this.state)
        {
        default:
          // A repeated hit while already in 73 sets hit stun to 13. That stays under the threshold
          // of 24 below, and a later hit outside 73 can pass the threshold of 9.
          if (this.state == 73)
            this.hitStun = 13;
          this.frameCounter = 0;
          setState(73, true);
          break;
        case 67:
        case 68:
          this.world.spawnEffect(40, this.x, this.y, this.heightOffset, this.facing);
          return 0;
        }

        break;
      default:
        switch (this.state)
        {
        case 67:
        case 68:
          this.world.spawnEffect(40, this.x, this.y, this.heightOffset, this.facing);
          return 0;
        case 73:
          this.frameCounter = 0;
          setState(73, true);
          break;
        default:
          setState(72, true);
        }

        break;
      }
      // Source type 28 sends the actor to 74 with moveTimer cleared, in place of the stun check.
      if (attacker.sourceType == 28)
      {
        this.world.spawnEffect(31, this.x, this.y, 0, this.facing);
        this.moveTimer = 0;
        setState(74, true);
      }
      else
      {
        // The state is read after the reaction above, so an actor just sent into 73 is judged
        // against the higher bound.
        if (this.state == 73)
          this.stunBonus = 15;
        else
          this.stunBonus = 0;
        if (this.hitStun > 9 + this.stunBonus)
        {
          this.hitStun = 0;
          setState(75, true);
        }
      }

      return 0;
    }

    return 1;
  }

  public final void draw()
  {
    char box;
    // Frames with box index 0 draw nothing, not even the health bar or the icon.
    if ((box = CUnionInfo.animations[this.state].frames[this.frame].boxIndex) == 0)
      return;
    if (isNearScreen())
    {
      drawHealthBar();
      for (int i = 0; i < CUnionInfo.enemyFrames[box].partCount; i++)
      {
        char part = CUnionInfo.enemyFrames[box].parts[i].spriteId;
        // Two screen x values go to drawFrameLayered, measured from the part's left and right
        // edges: x 120, viewLeft 100, offsetX 8 and width 30 give 12 and -2. heightOffset raises
        // the part.
        drawFrameLayered(CUnionInfo.enemySprites[part].srcX, CUnionInfo.enemySprites[part].srcY, CUnionInfo.enemySprites[part].width, CUnionInfo.enemySprites[part].height, this.x - this.world.viewLeft - CUnionInfo.enemyFrames[box].parts[i].offsetX, this.x - this.world.viewLeft - (CUnionInfo.enemySprites[part].width - CUnionInfo.enemyFrames[box].parts[i].offsetX), this.y - CUnionInfo.enemyFrames[box].parts[i].offsetY - this.heightOffset, CUnionInfo.enemySprites[part].imageId, this.actorKind);
      }
    }
    else
    {
      // When isNearScreen is false, only drawIcon runs.
      drawIcon();
    }
  }

  /**
   * Picks the next state each time a free animation ends. It first faces the fighter, then walks
   * toward targetTileX or, once on that tile, idles or moves vertically by the roll. An attack
   * chosen at the end may then replace that state.
   */
  public final void chooseAction()
  {
    int playerX = this.fighter.x;
    int playerY = this.fighter.y;
    int roll = this.world.random(5);
    if (this.x > playerX)
      setDirection(0);
    else
      setDirection(1);
    // The walk state depends on both the tile side and facing: moving toward a higher tile is 65
    // while facing 0 and 63 while facing 1, and it is the reverse for a lower tile.
    if (this.tileX < this.targetTileX)
    {
      switch (this.facing)
      {
      case 0:
        setState(65, false);
        break;
      case 1:
        setState(63, false);
      }

    }
    else if (this.tileX > this.targetTileX)
    {
      switch (this.facing)
      {
      case 0:
        setState(63, false);
        break;
      case 1:
        setState(65, false);
      }

    }
    else
    {
      // Rolls 0 and 1 enter 64 and roll 2 enters 66, with direction 2 when the actor's y is
      // greater than the fighter's and 3 otherwise. Any other roll idles in 62.
      switch (roll)
      {
      default:
        setState(62, false);
        break;
      case 1:
      case 0:
        if (this.y > playerY)
          setDirection(2);
        else
          setDirection(3);
        setState(64, false);
        break;
      case 2:
        if (this.y > playerY)
          setDirection(2);
        else
          setDirection(3);
        setState(66, false);
      }

    }

    // Attacks are chosen only while x lies strictly inside the view. The horizontal gap is
    // bucketed by 5: buckets 3, 8, 9 and 11 to 14 cover gaps of 15 to 19, 40 to 49 and 55 to 74,
    // so 42 gives 8. Within 9 pixels vertically, rolls 0 to 2 enter 67, roll 3 starts the volley
    // in 69, and any other roll idles.
    if ((this.x > this.world.viewLeft) && (this.x < this.world.viewRight))
    {
      int distance = this.world.abs(this.x - playerX) / 5;
      switch (distance)
      {
      case 3:
      case 8:
      case 9:
      case 11:
      case 12:
      case 13:
      case 14:
        if (this.world.abs(this.y - playerY) < 10)
          switch (roll)
          {
          default:
            setState(62, false);
            break;
          case 0:
          case 1:
          case 2:
            setState(67, false);
            break;
          case 3:
            setState(69, false);
          }
      }
    }
  }
}
