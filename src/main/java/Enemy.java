/**
 * Enemy is a foe run by a state machine and aimed at one Fighter. spawn picks an entry point from
 * the stage mode and turns the enemy to face into the view. update moves to a fixed next state
 * when an animation ends, or calls chase where there is none. chase turns toward the fighter and
 * picks walking, vertical or attack states from tile columns, distance and a random roll. takeHit
 * resolves counters, damage and hit reactions; hits reports the attack span of frames flagged in
 * attackMask; and update returns 1 once death state 111 completes.
 */
public final class Enemy
    extends EnemyBase
    implements GameDialogText
{
    public Enemy() {
    }
    
    public Enemy(Fighter owner) {
        super(owner);
        this.fighter = owner;
    }
    
    public final void reset() {
        this.state = 0;
    }
    
    /**
     * States 98 and 100 keep the current direction, while every other state snaps direction back
     * to facing. State 109 also clears hitStun first.
     */
    public final void setState(final int state, final boolean advance) {
        switch (state) {
            case 98:
            case 100: {
                break;
            }
            case 109: {
                this.hitStun = 0;
                // falls through
            }
            default: {
                this.direction = this.facing;
                break;
            }
        }
        this.state = state;
        this.frame = 0;
        if (advance) {
            this.applyAttackMove();
        }
        // Each state change counts hitStun down by one, never below 0; for state 109 the clear
        // above means it always ends at 0.
        if (--this.hitStun <= 0) {
            this.hitStun = 0;
        }
    }
    
    @Override
    public final boolean hits(final HitBox hitBox) {
        // attackMask is a per-animation bit set; frame n can hit only when bit n is set. The
        // target row must also lie within 9 units of this row.
        if ((1 << this.frame & CUnionInfo.animations[this.state].attackMask) != 0x0 && this.y < hitBox.y + 10 && this.y > hitBox.y - 10) {
            // The frame's boxIndex picks the enemyFrames entry whose hit edges form the span.
            final char frameDef = CUnionInfo.animations[this.state].frames[this.frame].boxIndex;
            hitBox.direction = this.direction;
            hitBox.left = this.getOffset(frameDef, 0);
            hitBox.right = this.getOffset(frameDef, 1);
            hitBox.damage = this.getDamage();
            return true;
        }
        return false;
    }
    
    /**
     * Edge 0 is the left bound and edge 1 the right. Example with x 100, hitLeft 10 and hitRight
     * 30: facing 0 gives 110 to 130, and facing 1 mirrors this to 70 to 90. Any other facing or
     * edge gives 0.
     */
    public final int getOffset(final int frameDef, final int edge) {
        switch (this.facing) {
            case 0: {
                switch (edge) {
                    case 0: {
                        return this.x + CUnionInfo.enemyFrames[frameDef].hitLeft;
                    }
                    case 1: {
                        return this.x + CUnionInfo.enemyFrames[frameDef].hitRight;
                    }
                    default: {
                        return 0;
                    }
                }
            }
            case 1: {
                switch (edge) {
                    case 0: {
                        return this.x - CUnionInfo.enemyFrames[frameDef].hitRight;
                    }
                    case 1: {
                        return this.x - CUnionInfo.enemyFrames[frameDef].hitLeft;
                    }
                    default: {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }
    
    public final void spawn(final int actorId, final int row, final int kind) {
        // One roll, from 0 to 39, picks both the side and the distance beyond it.
        final int roll = this.world.random(40);
        this.setKind(kind);
        // Stage modes 15 and 6 start at a fixed point 50 inside the right edge in state 94; all
        // other modes enter from a side in state 96.
        switch (CUnionInfo.modeStage[this.world.stageIndex]) {
            case 15:
            case 6: {
                this.x = this.world.viewRight - 50;
                this.y = this.world.groundBottom - 20;
                this.setState(94, true);
                break;
            }
            default: {
                // An even roll enters left of the view and an odd roll from the right: roll 7
                // gives viewRight + 22 and roll 8 gives viewLeft - 23.
                switch (roll & 0x1) {
                    case 0: {
                        this.x = this.world.viewLeft - (15 + roll);
                        break;
                    }
                    default: {
                        this.x = this.world.viewRight + (15 + roll);
                        break;
                    }
                }
                // Each row is 13 units above groundBottom; row 2 with groundBottom 200 gives y
                // 174.
                this.y = this.world.groundBottom - row * 13;
                this.setState(96, true);
                break;
            }
        }
        // Faces into the view: direction 1 when coming from the left side, 0 otherwise.
        if (this.x < this.world.viewLeft) {
            this.setDirection(1);
        }
        else {
            this.setDirection(0);
        }
        this.slot = actorId;
        this.world.placeActor(this.slot, kind, row, this.y);
    }
    
    public final int update(final int actorId) {
        this.slot = actorId;
        // Fixed chains are 94 to 95, 101 to 102, 103 to 104, 108 to 109 or 111, and 110 to 111.
        // States without a case here, such as 95, 102, 104 and 109, call chase when their
        // animation ends.
        switch (this.state) {
            case 94: {
                if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
                    this.setState(95, false);
                    break;
                }
                break;
            }
            case 101: {
                if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
                    this.setState(102, false);
                    break;
                }
                break;
            }
            case 103: {
                if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
                    this.setState(104, false);
                    break;
                }
                break;
            }
            case 106: {
                if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
                    // Holding the last frame keeps the pose; frameCounter, which takeHit resets
                    // before entering 106, ends the hold after 11 extra ticks.
                    this.frame = CUnionInfo.animations[this.state].frameCount - 1;
                    if (++this.frameCounter > 10) {
                        this.setState(108, false);
                        break;
                    }
                    break;
                }
                break;
            }
            case 107: {
                if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
                    this.frame = CUnionInfo.animations[this.state].frameCount - 1;
                    // Same hold for 107, counted by moveTimer, which takeHit resets to 0; once
                    // moveTimer passes 10, chase runs on every tick the animation has ended.
                    if (++this.moveTimer > 10) {
                        this.chase();
                    }
                    break;
                }
                break;
            }
            case 108: {
                if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
                    // An enemy out of hp goes to death state 111, otherwise to 109.
                    if (this.hp <= 0) {
                        this.setState(111, false);
                        break;
                    }
                    this.setState(109, false);
                    break;
                }
                break;
            }
            case 110: {
                if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
                    this.setState(111, false);
                }
                break;
            }
            case 111: {
                if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
                    // Effect 27 spawns at the enemy's spot with facing -1; state 0 together with
                    // return 1 tells the caller the enemy is gone.
                    this.world.spawnEffect(27, this.x, this.y, 0, -1);
                    this.setState(0, false);
                    return 1;
                }
                break;
            }
            default: {
                if (this.frame >= CUnionInfo.animations[this.state].frameCount) {
                    this.chase();
                    break;
                }
                break;
            }
        }
        this.applyAttackMove();
        return 0;
    }
    
    /**
     * The body span comes from the frame's bodyLeft and bodyRight and is mirrored for facing 1, as
     * in getOffset; any other facing leaves a 0..0 span.
     */
    public final int takeHit(final AttackInfo attackInfo) {
        final char frameDef = CUnionInfo.animations[this.state].frames[this.frame].boxIndex;
        final int bodyLeft;
        final int bodyRight;
        switch (this.facing) {
            default: {
                bodyRight = (bodyLeft = 0);
                break;
            }
            case 0: {
                bodyLeft = this.x + CUnionInfo.enemyFrames[frameDef].bodyLeft;
                bodyRight = this.x + CUnionInfo.enemyFrames[frameDef].bodyRight;
                break;
            }
            case 1: {
                bodyLeft = this.x - CUnionInfo.enemyFrames[frameDef].bodyRight;
                bodyRight = this.x - CUnionInfo.enemyFrames[frameDef].bodyLeft;
                break;
            }
        }
        // Type 1 first checks its ground span for a counter. It counters every time when
        // alwaysHit is set, and otherwise only in state 102 frames 0 and 1 or state 103 frame
        // 3. With no counter it falls through to the normal hit test.
        switch (attackInfo.kind) {
            case 1: {
                if (this.world.overlaps(attackInfo.outerLeft, attackInfo.outerRight, bodyLeft, bodyRight)) {
                    if (this.world.alwaysHit) {
                        this.fighter.onHit(this.x, this.y);
                        return 2;
                    }
                    if ((this.state == 102 && this.frame == 0) || (this.state == 102 && this.frame == 1) || (this.state == 103 && this.frame == 3)) {
                        this.fighter.onHit(this.x, this.y);
                        return 2;
                    }
                }
                // falls through to the regular hit test
            }
            case 0: {
                if (this.world.overlaps(attackInfo.left, attackInfo.right, bodyLeft, bodyRight)) {
                    this.playAttackEffect();
                    // If applyDamage returns false, the enemy goes straight to state 110 and skips
                    // all reaction logic below.
                    if (!this.applyDamage(attackInfo.damage, 4)) {
                        this.setState(110, true);
                        return 0;
                    }
                    // Reaction by attacking action: 15, 19, 20 and 25 send the enemy to 108. For
                    // other actions, a hit in 101 or 102 spawns effect 40 and returns without a
                    // state change. Otherwise action 11 enters or restarts 106, and any other
                    // action restarts 106 if already there or goes to 105.
                    switch (attackInfo.actionId) {
                        case 15:
                        case 19:
                        case 20:
                        case 25: {
                            this.setState(108, true);
                            break;
                        }
                        case 11: {
                            switch (this.state) {
                                case 102:
                                case 101: {
                                    this.world.spawnEffect(40, this.x, this.y, this.heightOffset, this.facing);
                                    // Returning here skips both the sourceType 28 check and the
                                    // stun test below.
                                    return 0;
                                }
                                default: {
                                    if (this.state == 106) {
                                        // Action 11 landing while already in 106 raises hitStun to
                                        // 13, and setState then drops it to 12.
                                        this.hitStun = 13;
                                    }
                                    this.frameCounter = 0;
                                    this.setState(106, true);
                                    break;
                                }
                            }
                            break;
                        }
                        default: {
                            switch (this.state) {
                                case 102:
                                case 101: {
                                    this.world.spawnEffect(40, this.x, this.y, this.heightOffset, this.facing);
                                    return 0;
                                }
                                case 106: {
                                    this.frameCounter = 0;
                                    this.setState(106, true);
                                    break;
                                }
                                default: {
                                    this.setState(105, true);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    // Source type 28 overrides whichever reaction was chosen above: effect 31
                    // spawns, and the enemy enters 107 with moveTimer at 0.
                    if (attackInfo.sourceType == 28) {
                        this.world.spawnEffect(31, this.x, this.y, 0, this.facing);
                        this.moveTimer = 0;
                        this.setState(107, true);
                        return 0;
                    }
                    // State 106 gets a higher threshold. Example: hitStun 12 after a repeat action
                    // 11 hit is compared with 9 + 11 = 20 and stays; outside 106, a hitStun of 10
                    // exceeds 9 and forces state 108.
                    if (this.state == 106) {
                        this.stunBonus = 11;
                    }
                    else {
                        this.stunBonus = 0;
                    }
                    if (this.hitStun > 9 + this.stunBonus) {
                        this.hitStun = 0;
                        this.setState(108, true);
                    }
                    return 0;
                }
                break;
            }
        }
        return 1;
    }
    
    @Override
    public final void draw() {
        char frameDef;
        // boxIndex 0 marks an empty frame: nothing is drawn, not even the edge icon.
        if ((frameDef = CUnionInfo.animations[this.state].frames[this.frame].boxIndex) == '\0') {
            return;
        }
        // Near the screen, the health bar and every frame part are drawn with actorKind as the
        // palette; otherwise only drawIcon's edge indicator appears.
        if (this.isNearScreen()) {
            this.drawHealthBar();
            for (int i = 0; i < CUnionInfo.enemyFrames[frameDef].partCount; ++i) {
                final char sprite = CUnionInfo.enemyFrames[frameDef].parts[i].spriteId;
                this.drawFrameLayered(CUnionInfo.enemySprites[sprite].srcX, CUnionInfo.enemySprites[sprite].srcY, CUnionInfo.enemySprites[sprite].width, CUnionInfo.enemySprites[sprite].height, this.x - this.world.viewLeft - CUnionInfo.enemyFrames[frameDef].parts[i].offsetX, this.x - this.world.viewLeft - (CUnionInfo.enemySprites[sprite].width - CUnionInfo.enemyFrames[frameDef].parts[i].offsetX), this.y - CUnionInfo.enemyFrames[frameDef].parts[i].offsetY - this.heightOffset, CUnionInfo.enemySprites[sprite].imageId, this.actorKind);
            }
            return;
        }
        this.drawIcon();
    }
    
    /**
     * First faces the fighter (facing 1 when the x values are equal), then chooses by column. On a
     * different tileX than targetTileX it picks 97 or 99 depending on facing. On the same column,
     * roll 0 or 1 gives 98 and roll 3 gives 100, both with direction 2 when this y is greater than
     * the fighter's and 3 otherwise; other rolls give 96.
     */
    public final void chase() {
        final int x = this.fighter.x;
        final int y = this.fighter.y;
        final int roll = this.world.random(5);
        if (this.x > x) {
            this.setDirection(0);
        }
        else {
            this.setDirection(1);
        }
        // tileX below target gives 99 for facing 0 and 97 for facing 1; tileX above target swaps
        // them.
        if (this.tileX < this.targetTileX) {
            switch (this.facing) {
                case 0: {
                    this.setState(99, false);
                    break;
                }
                case 1: {
                    this.setState(97, false);
                    break;
                }
            }
        }
        else if (this.tileX > this.targetTileX) {
            switch (this.facing) {
                case 0: {
                    this.setState(97, false);
                    break;
                }
                case 1: {
                    this.setState(99, false);
                    break;
                }
            }
        }
        else {
            switch (roll) {
                default: {
                    this.setState(96, false);
                    break;
                }
                case 0:
                case 1: {
                    if (this.y > y) {
                        this.setDirection(2);
                    }
                    else {
                        this.setDirection(3);
                    }
                    this.setState(98, false);
                    break;
                }
                case 3: {
                    if (this.y > y) {
                        this.setDirection(2);
                    }
                    else {
                        this.setDirection(3);
                    }
                    this.setState(100, false);
                    break;
                }
            }
        }
        // Only strictly inside the view can an attack replace that choice. The x gap is bucketed
        // by 5: buckets 2 to 4 and 7 to 8 cover gaps 10 to 24 and 35 to 44, and buckets 9 to 12
        // cover 45 to 64. With rows within 9, roll 2 or more starts 101 or 103, and roll 0 or 1
        // gives 96. A gap of 30 is bucket 6, so the choice stands.
        if (this.x > this.world.viewLeft && this.x < this.world.viewRight) {
            switch (this.world.abs(this.x - x) / 5) {
                case 2:
                case 3:
                case 4:
                case 7:
                case 8: {
                    if (this.world.abs(this.y - y) < 10) {
                        switch (roll) {
                            default: {
                                this.setState(101, false);
                                break;
                            }
                            case 0:
                            case 1: {
                                this.setState(96, false);
                                break;
                            }
                        }
                        break;
                    }
                    break;
                }
                case 9:
                case 10:
                case 11:
                case 12: {
                    if (this.world.abs(this.y - y) < 10) {
                        switch (roll) {
                            default: {
                                this.setState(103, false);
                                break;
                            }
                            case 0:
                            case 1: {
                                this.setState(96, false);
                                break;
                            }
                        }
                        break;
                    }
                    break;
                }
            }
        }
    }
}
