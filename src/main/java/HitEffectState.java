/**
 * Runs a short three-state effect actor. spawn places it at world.pendingSpawn in state 143, and
 * update steps it through 144, which ends by jumping to the right edge of the view, and then 145.
 * When 145 ends, update clears the slot. update returns 7 on each tick in 145, 3 when it ends and
 * 0 otherwise, and hits reports a hit only while in 145.
 */
public final class HitEffectState extends EnemyBase {

  public HitEffectState() {
  }

  public HitEffectState(Fighter owner) {
    super(owner);
    fighter = owner;
  }

  public final void reset() {
    state = 0;
  }

  public final boolean hits(HitBox hitBox) {
    // Only targets whose y lies from 27 pixels above to 2 below the actor count. The hit box is
    // then set to 40 damage across x - 25 to x + 33.
    if ((state == 145 && hitBox.y < y + 3) && hitBox.y > y - 28) {
      hitBox.damage = 40;
      hitBox.left = x - 25;
      hitBox.right = x + 33;
      return true;
    }
    return false;
  }

  public final void spawn(int slot, int lane, int kind) {
    x = world.pendingSpawn.x;
    y = world.pendingSpawn.y;
    facing = 1;
    direction = 1;
    this.slot = slot;
    setState(143);
    applyAttackMove();
    world.placeActor(slot, 36, lane, y);
    actorKind = kind;
  }

  public final int update(int slot) {
    this.slot = slot;
    switch (state) {
      case 143: {
        if (frame >= CUnionInfo.animations[state].frameCount) {
          setState(144);
        }
        break;
      }
      case 144: {
        if (frame >= CUnionInfo.animations[state].frameCount) {
          setDirection(0);
          setX(world.viewRight);
          setState(145);
        }
        break;
      }
      case 145: {
        if (frame >= CUnionInfo.animations[state].frameCount) {
          setState(0);
          CUnionInfo.slots[slot].clear();
          return 3;
        }
        return 7;
      }
    }
    applyAttackMove();
    return 0;
  }

  public final void draw() {
    char frameDef = CUnionInfo.animations[state].frames[frame].boxIndex;
    int entryIndex = 0;
    while (entryIndex < CUnionInfo.enemyFrames[frameDef].partCount) {
      short sprite = (short) CUnionInfo.enemyFrames[frameDef].parts[entryIndex].spriteId;
      drawFrameLayered(CUnionInfo.enemySprites[sprite].srcX, CUnionInfo.enemySprites[sprite].srcY, CUnionInfo.enemySprites[sprite].width, CUnionInfo.enemySprites[sprite].height, x - world.viewLeft - CUnionInfo.enemyFrames[frameDef].parts[entryIndex].offsetX, x - world.viewLeft - ((CUnionInfo.enemySprites[sprite].width - CUnionInfo.enemyFrames[frameDef].parts[entryIndex].offsetX)), y - CUnionInfo.enemyFrames[frameDef].parts[entryIndex].offsetY - heightOffset, CUnionInfo.enemySprites[sprite].imageId, actorKind);
      entryIndex++;
    }
  }

}
