/**
 * Second enemy type driven by the same EnemyBase state machine as MissileActor, over animation
 * states 79 to 93. spawn places it just off a random side of the view and enters 79. update
 * advances scripted states when their animation ends and otherwise asks chooseAction for a new
 * move, and takeHit turns an overlapping attack into hurt, stun, knock-down or death states. It
 * fires no volley: its attacks 84 and 85 are chosen at close range, and 85 chains into 86.
 */
public final class SecondaryActor extends EnemyBase
  implements GameDialogText
{
  public SecondaryActor()
  {
  }

  public SecondaryActor(Fighter fighter)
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
    // States 81 and 83 keep the direction that chooseAction sets with setDirection(2 or 3), and
    // the rest copy facing. Each call then ages hitStun by one, with a floor of zero.
    switch (newState)
    {
    case 81:
    case 83:
      break;
    case 91:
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
    if (--this.hitStun <= 0)
      this.hitStun = 0;
  }

  public final void spawn(int slot, int row, int enemyType)
  {
    int offset = this.world.random(40);
    setKind(enemyType);
    // An even roll places the actor 15 + roll pixels left of the view and an odd roll places it as
    // far to the right; roll 8 gives viewLeft - 23.
    switch (offset & 0x1)
    {
    default:
      this.x = (this.world.viewRight + 15 + offset);
      break;
    case 0:
      this.x = (this.world.viewLeft - (15 + offset));
    }

    // Each row is 13 pixels above the one before it, so row 3 gives groundBottom - 39.
    this.y = (this.world.groundBottom - row * 13);
    if (this.x < this.world.viewLeft)
      setDirection(1);
    else
      setDirection(0);
    this.slot = slot;
    setState(79, true);
    this.world.placeActor(this.slot, enemyType, row, this.y);
  }

  /**
   * Returns 1 only when the death state 93 finishes, after spawning effect 27 and resetting to
   * state 0.
   */
  public final int update(int actor)
  {
    this.slot = actor;
    switch (this.state)
    {
    default:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
        chooseAction();
      break;
    case 85:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
        setState(86, false);
      break;
    // Holds the last frame of 88; the 11th update past the end moves on to 90.
    case 88:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
      {
        this.frame = (CUnionInfo.animations[this.state].frameCount - 1);
        this.frameCounter += 1;
        if (this.frameCounter > 10)
          setState(90, false);
      }
      break;
    // Entered through a source type 28 hit. The last frame is held, and the 11th update past the
    // end returns control to chooseAction.
    case 89:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
      {
        this.frame = (CUnionInfo.animations[this.state].frameCount - 1);
        this.moveTimer += 1;
        if (this.moveTimer > 10)
          chooseAction();
      }
      break;
    // Ends in 93 when hp is gone and otherwise in 91, whose setState clears hitStun.
    case 90:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
      {
        if (this.hp <= 0)
          setState(93, false);
        else
          setState(91, false);
      }
      break;
    case 92:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
        setState(93, false);
      break;
    case 93:
      if (this.frame >= CUnionInfo.animations[this.state].frameCount)
      {
        this.world.spawnEffect(27, this.x, this.y, 0, -1);
        setState(0, false);
        return 1;
      }
      break;
    }
    applyAttackMove();
    return 0;
  }

  /**
   * The return values match MissileActor.takeHit: 2 when the fighter's onHit answers a kind 1
   * attack, 0 after a direct hit is handled, and 1 otherwise.
   */
  public final int takeHit(AttackInfo attacker)
  {
    char box = CUnionInfo.animations[this.state].frames[this.frame].boxIndex;
    int left = 0;
    int right = 0;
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
    case 1:
      if (this.world.overlaps(attacker.outerLeft, attacker.outerRight, left, right))
      {
        if (this.world.alwaysHit)
        {
          this.fighter.onHit(this.x, this.y);
          return 2;
        }
        // Only frame 2 of 84 and frames 2 and 3 of 86 answer the outer range; other frames fall
        // through to the direct check.
        if (((this.state == 84) && (this.frame == 2)) || ((this.state == 86) && (this.frame == 2)) || ((this.state == 86) && (this.frame == 3)))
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
      // Damage is applied with 4 where MissileActor passes 3. A false result sends the actor to
      // 92, which leads to 93.
      if (!applyDamage(attacker.damage, 4))
      {
        setState(92, true);
        return 0;
      }
      switch (attacker.actionId)
      {
      case 19:
      case 20:
      case 25:
      case 15:
        setState(90, true);
        break;
      case 11:
        switch (this.state)
        {
        default:
          // A repeated hit in 88 sets hitStun to 13, and setState(88) ages it to 12, which is
          // under the bound of 20 that applies in 88 below.
          if (this.state == 88)
            this.hitStun = 13;
          this.frameCounter = 0;
          setState(88, true);
          break;
        case 85:
        case 86:
          this.world.spawnEffect(40, this.x, this.y, this.heightOffset, this.facing);
          return 0;
        }

        break;
      default:
        switch (this.state)
        {
        case 85:
        case 86:
          this.world.spawnEffect(40, this.x, this.y, this.heightOffset, this.facing);
          return 0;
        case 88:
          this.frameCounter = 0;
          setState(88, true);
          break;
        default:
          setState(87, true);
        }

        break;
      }
      if (attacker.sourceType == 28)
      {
        this.world.spawnEffect(31, this.x, this.y, 0, this.facing);
        this.moveTimer = 0;
        setState(89, true);
      }
      else
      {
        // Being in 88 after the reaction raises the bound to 20. Otherwise, more than 9
        // accumulated hitStun knocks the actor into 90.
        if (this.state == 88)
          this.stunBonus = 11;
        else
          this.stunBonus = 0;
        if (this.hitStun > 9 + this.stunBonus)
        {
          this.hitStun = 0;
          setState(90, true);
        }
      }

      return 0;
    default:
      break;
    }

    return 1;
  }

  /**
   * Makes the same movement choice as MissileActor, but roll 3 rather than 2 selects vertical
   * state 83, and attacks are chosen whether or not the actor is inside the view.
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
    if (this.tileX < this.targetTileX)
    {
      switch (this.facing)
      {
      case 0:
        setState(82, false);
        break;
      case 1:
        setState(80, false);
      }

    }
    else if (this.tileX > this.targetTileX)
    {
      switch (this.facing)
      {
      case 0:
        setState(80, false);
        break;
      case 1:
        setState(82, false);
      }

    }
    else
    {
      switch (roll)
      {
      default:
        setState(79, false);
        break;
      case 1:
      case 0:
        if (this.y > playerY)
          setDirection(2);
        else
          setDirection(3);
        setState(81, false);
        break;
      case 3:
        if (this.y > playerY)
          setDirection(2);
        else
          setDirection(3);
        setState(83, false);
      }

    }

    // Buckets 1 to 4 cover horizontal gaps of 5 to 24 pixels, so 12 gives 2. Within 9 pixels
    // vertically, rolls 0 to 2 enter 84 and roll 3 enters 85; any other roll keeps the movement
    // state picked above.
    int distance = this.world.abs(this.x - playerX) / 5;
    switch (distance)
    {
    case 1:
    case 2:
    case 3:
    case 4:
      if (this.world.abs(this.y - playerY) < 10)
        switch (roll)
        {
        default:
          break;
        case 0:
        case 1:
        case 2:
          setState(84, false);
          break;
        case 3:
          setState(85, false);
        }
    }
  }
}
