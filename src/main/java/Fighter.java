/**
 * Player-controlled fighter driven by a numeric state machine. state selects a row of
 * CUnionInfo.moveTable, frame indexes into that row, and most transitions fire once frame reaches
 * the row's length. Health, energy and charge live in world.saveData, indexed by
 * world.gameMode, not in this object.
 */
public final class Fighter extends Actor {

    public SoundPlayer soundPlayer;
    public int[] inputs = new int[2];
    public int inputCount;
    public int lastKind;
    public int stunTimer;
    public int cooldown;
    public int comboHits;
    public int comboFrame;
    public int pendingSide;
    public int attackCount;
    public int staminaLoss;
    public int deathLoopCount;
    public boolean dashing;

    public final int getHealth() {
        return this.world.saveData.health[this.world.gameMode];
    }

    public final void resetState() {
        this.state = 0;
    }

    public final int getSlotIndex() {
        return this.slot;
    }

    public final void setHealth(int value) {
        this.world.saveData.health[this.world.gameMode] = value;
    }

    public final void setEnergy(int value) {
        this.world.saveData.energy[this.world.gameMode] = value;
    }

    /**
     * This assigns x first and then clamps it, so the clamp depends on the state that is current
     * when it is called. Call setState before setX where the new state's margin should apply.
     */
    public final void setX(int newX) {
        this.x = newX;
        // Only states 30 to 35, 44 and 45 may reach the world bounds exactly. Every other state is
        // held 15 units inside them, which keeps the body on screen.
        switch (this.state) {
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 44:
            case 45:
                if (this.x <= this.world.viewLeft) {
                    this.x = this.world.viewLeft;
                } else if (this.x > this.world.viewRight) {
                    this.x = this.world.viewRight;
                }
                return;
            default:
                if (this.x <= this.world.viewLeft + 15) {
                    this.x = this.world.viewLeft + 15;
                    return;
                } else {
                    if (this.x > this.world.viewRight - 15) {
                        this.x = this.world.viewRight - 15;
                        return;
                    }
                    return;
                }
        }
    }

    public final void reset() {
        this.state = 1;
        this.frame = 0;
        this.direction = 0;
    }

    public final void updateTitleState() {
        switch (this.state) {
            case 1:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.frame = 0;
                }
            default:
                return;
            case 18:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(19);
                    return;
                }
                return;
        }
    }

    public final void drawTitleFrame(int baseY) {
        char frameCode = CUnionInfo.moveTable[this.state].frames[this.frame].frameCode;
        for (int part = 0; part < CUnionInfo.spriteTable[frameCode].partCount; part++) {
            char partId = CUnionInfo.spriteTable[frameCode].parts[part].spriteId;
            drawFrame(CUnionInfo.partTable[partId].srcX, CUnionInfo.partTable[partId].srcY, CUnionInfo.partTable[partId].width, CUnionInfo.partTable[partId].height, (this.world.centerX - this.world.viewLeft) - CUnionInfo.spriteTable[frameCode].parts[part].offsetX, 0, (baseY - CUnionInfo.spriteTable[frameCode].parts[part].offsetY) - CUnionInfo.moveTable[this.state].frames[this.frame].z, CUnionInfo.partTable[partId].imageId);
        }
        this.frame++;
    }

    public final void addHealth(int amount) {
        this.world.saveData.health[this.world.gameMode] = this.world.saveData.health[this.world.gameMode] + amount;
        // The cap comes from the rank row of statTable, while energy uses the level row.
        if (this.world.saveData.health[this.world.gameMode] >= CUnionInfo.statTable[this.world.saveData.hpLevel].maxHealth) {
            this.world.saveData.health[this.world.gameMode] = CUnionInfo.statTable[this.world.saveData.hpLevel].maxHealth;
        }
    }

    public final boolean applyDamage(int damage) {
        // Armor is subtracted flat, so a hit no stronger than the armor does nothing and returns
        // true. Damage that lands also adds to staminaLoss, which collide compares against
        // staminaLimit to trigger state 40.
        int actualDamage = damage - this.world.saveData.armor;
        if (actualDamage > 0) {
            this.world.saveData.health[this.world.gameMode] = this.world.saveData.health[this.world.gameMode] - actualDamage;
            this.staminaLoss = this.staminaLoss + actualDamage;
            // Health is floored at 0. A false return means the hit was fatal, and collide
            // answers it by entering state 42.
            if (this.world.saveData.health[this.world.gameMode] <= 0) {
                this.world.saveData.health[this.world.gameMode] = 0;
                return false;
            }
        }
        return true;
    }

    public final void addCharge(int amount) {
        // Slot 3 neither gains charge here nor pays in trySpend, which refills it instead.
        if (this.world.gameMode == 3) {
            return;
        }
        // Energy is kept as whole charges plus a remainder. This folds both into one total first.
        // For example, with energyPerCharge 40, charge 2, energy 10 and amount 5, the total is 95,
        // which stores back as charge 2, energy 15.
        int totalEnergy = this.world.saveData.energy[this.world.gameMode] + amount + (this.world.saveData.charge[this.world.gameMode] * CUnionInfo.statTable[this.world.saveData.mpLevel].energyPerCharge);
        // At six full charges or more, the value is pinned to charge 5 with a full energy bar.
        // That is the same total as six charges, so the stored value never goes past it.
        if (totalEnergy >= 6 * CUnionInfo.statTable[this.world.saveData.mpLevel].energyPerCharge) {
            this.world.saveData.energy[this.world.gameMode] = CUnionInfo.statTable[this.world.saveData.mpLevel].energyPerCharge;
            this.world.saveData.charge[this.world.gameMode] = 5;
        } else {
            this.world.saveData.charge[this.world.gameMode] = totalEnergy / CUnionInfo.statTable[this.world.saveData.mpLevel].energyPerCharge;
            this.world.saveData.energy[this.world.gameMode] = totalEnergy % CUnionInfo.statTable[this.world.saveData.mpLevel].energyPerCharge;
        }
    }

    public final boolean trySpend(int cost) {
        // The same charge-plus-remainder total as in addCharge. savedEnergy keeps the pre-cost
        // value so a failed spend can rewrite the pair unchanged.
        int currentEnergy = this.world.saveData.energy[this.world.gameMode] + (this.world.saveData.charge[this.world.gameMode] * CUnionInfo.statTable[this.world.saveData.mpLevel].energyPerCharge);
        int savedEnergy = currentEnergy;
        // Slot 3 always succeeds and refills its energy to one full bar, whatever the cost.
        if (this.world.gameMode == 3) {
            this.world.saveData.energy[this.world.gameMode] = CUnionInfo.statTable[this.world.saveData.mpLevel].energyPerCharge;
            return true;
        }
        // cost is a state number, not an amount. Each listed state maps to its own energy price,
        // and any other state is refused without touching the stored energy.
        switch (cost) {
            case 16:
                currentEnergy -= 20;
                break;
            // State 18 only checks that at least 50 is available and deducts nothing. The matching
            // 50 is taken later, when update moves 18 into 19 and calls trySpend(19).
            case 18:
                if (currentEnergy < 50) {
                    return false;

                }
                return true;
            case 19:
                currentEnergy -= 50;
                break;
            case 21:
                currentEnergy -= 50;
                break;
            case 24:
                currentEnergy -= 70;
                break;
            case 26:
                currentEnergy -= 80;
                break;
            case 30:
                currentEnergy -= 50;
                break;
            case 36:
                currentEnergy -= 200;
                break;
            case 38:
                currentEnergy -= 100;
                break;
            default:
                return false;
        }
        // When the player cannot afford the cost, the pair is rewritten from the saved total. That
        // normalises the remainder but leaves the amount the same.
        if (currentEnergy < 0) {
            this.world.saveData.charge[this.world.gameMode] = savedEnergy / CUnionInfo.statTable[this.world.saveData.mpLevel].energyPerCharge;
            this.world.saveData.energy[this.world.gameMode] = savedEnergy % CUnionInfo.statTable[this.world.saveData.mpLevel].energyPerCharge;
            return false;
        }
        this.world.saveData.charge[this.world.gameMode] = currentEnergy / CUnionInfo.statTable[this.world.saveData.mpLevel].energyPerCharge;
        this.world.saveData.energy[this.world.gameMode] = currentEnergy % CUnionInfo.statTable[this.world.saveData.mpLevel].energyPerCharge;
        return true;
    }

    /**
     * This is a per-tick decay. frame cycles from 0 to 5, and the three timers count down one per
     * call and never go below 0. When the stun timer runs out, the combo counter and the world
     * combo flag are cleared.
     */
    public final void tick() {
        this.frame++;
        if (this.frame > 5) {
            this.frame = 0;
        }
        this.stunTimer--;
        if (this.stunTimer <= 0) {
            this.stunTimer = 0;
            this.comboHits = 0;
            this.world.effectActive = false;
        }
        this.cooldown--;
        if (this.cooldown <= 0) {
            this.cooldown = 0;
        }
        this.staminaLoss--;
        if (this.staminaLoss <= 0) {
            this.staminaLoss = 0;
        }
    }

    /**
     * Entering a state always restarts it at frame 0 and resets the world frame. The first switch
     * decides whether direction follows facing. States 2, 7, 11 and 12 keep the direction they
     * were given, and states 3 to 5 record themselves in lastKind so the next press can chain.
     */
    public final void setState(int newState) {
        this.state = newState;
        this.frame = 0;
        this.world.resetFrame();
        switch (this.state) {
            case 2:
            case 7:
            case 11:
            case 12:
                break;
            case 3:
            case 4:
            case 5:
                this.lastKind = this.state;
                break;
            default:
                this.direction = this.facing;
                break;
        }
        // States 19 to 38 play their own sound and some set world.screenEffect. State 30 also turns on
        // dashing, which changes how applyMovement moves the fighter and skips camera clamping.
        switch (this.state) {
            case 1:
                return;
            case 19:
                this.world.loadResource(41992, 999);
                return;
            case 21:
                this.world.loadResource(43653, 999);
                return;
            case 24:
                this.world.loadResource(45628, 999);
                return;
            case 26:
                this.world.loadResource(47086, 999);
                return;
            case 30:
                this.dashing = true;
                this.world.screenEffect = 2;
                if (this.facing == 0) {
                    setDirection(1);
                }
                this.world.loadResource(48443, 999);
                return;
            case 36:
                this.world.screenEffect = 3;
                this.attackCount = 0;
                this.world.loadResource(49699, 999);
                return;
            // Case 38 falls through into default, and default only returns.
            case 38:
                this.world.screenEffect = 1;
                this.attackCount = 0;
                this.world.loadResource(52225, 999);
            default:
                return;
        }
    }

    /**
     * Refills the active slot: full health for the rank, one full energy
     * bar, and no stored charges.
     */
    public final void restoreFull() {
        this.world.saveData.health[this.world.gameMode] = CUnionInfo.statTable[this.world.saveData.hpLevel].maxHealth;
        this.world.saveData.energy[this.world.gameMode] = CUnionInfo.statTable[this.world.saveData.mpLevel].energyPerCharge;
        this.world.saveData.charge[this.world.gameMode] = 0;
    }

    public Fighter(CUnionInfo info, SoundPlayer soundPlayer) {
        super(info);
        this.soundPlayer = soundPlayer;
        resetState();
    }

    /**
     * The fighter is placed 30 units on the far side of targetX, facing back toward it.
     * setState(15) runs before setX so the setX clamp uses state 15's inset margin.
     */
    public final void onHit(int targetX, int targetY) {
        this.world.screenEffect = 4;
        this.world.altAttackPoint = true;
        this.world.altAttackPoint = false;
        setState(15);
        if (this.x < targetX) {
            setDirection(1);
            setX(targetX + 30);
        } else {
            setDirection(0);
            setX(targetX - 30);
        }
        setY(targetY + 1);
    }

    /**
     * This returns a screen x for a body edge. With facing 1 the sprite is mirrored, so the right
     * and left offsets swap and are subtracted. Any side or facing other than 0 or 1 yields 0.
     */
    public final int getOffset(int index, int side) {
        switch (this.facing) {
            case 0:
                switch (side) {
                    case 0:
                        return this.x + CUnionInfo.spriteTable[index].bodyLeft;
                    case 1:
                        return this.x + CUnionInfo.spriteTable[index].bodyRight;
                    default:
                        return 0;
                }
            case 1:
                switch (side) {
                    case 0:
                        return this.x - CUnionInfo.spriteTable[index].bodyRight;
                    case 1:
                        return this.x - CUnionInfo.spriteTable[index].bodyLeft;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }

    /**
     * This fully resets combat timers and enters state 44 at the vertical middle of the play area.
     * x is assigned directly, without setX's clamp. State 44, then 45, are among the states
     * allowed to touch the bounds.
     */
    public final void placeAt(int newX, int newFacing, int newSlot) {
        this.stunTimer = 0;
        this.comboHits = 0;
        this.cooldown = 0;
        this.comboFrame = 0;
        this.dashing = false;
        this.x = newX;
        this.y = (this.world.groundBottom + this.world.groundTop) / 2;
        setDirection(newFacing);
        this.slot = newSlot;
        this.staminaLoss = 0;
        this.actorKind = 1;
        setState(44);
        this.world.placeActor(newSlot, 1, 0, this.y);
    }

    /**
     * This advances the state machine once per tick. Most states hand off to a fixed successor
     * when frame passes the row length. It returns 2 only when the parry loop in state 43 ends,
     * and 0 otherwise. After the switch, movement and hit effects are applied for the resulting
     * state and frame.
     */
    public final int update(int newSlot) {
        this.slot = newSlot;
        switch (this.state) {
            case 1:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.frame = 0;
                    break;
                }
                break;
            case 2:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    if (this.world.stopWalk) {
                        this.world.stopWalk = false;
                        setState(1);
                    } else {
                        this.frame = 0;
                    }
                }
                break;
            case 14:
                if (this.frame == 1) {
                    this.world.screenEffect = 1;
                }
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(1);
                    break;
                }
                break;
            case 15:
                if (this.frame == 1) {
                    this.world.screenEffect = 1;
                }
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(1);
                    break;
                }
                break;
            case 16:
                if (this.frame == CUnionInfo.moveTable[this.state].length - 1) {
                    this.world.spawnEffect(28, this.x, this.y, 0, this.facing);
                }
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(1);
                    break;
                }
                break;
            case 18:
                // Leaving 18 for 19 is where the energy is actually deducted. keyPressed only
                // checked that it was affordable.
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(19);
                    trySpend(19);
                    break;
                }
                break;
            // At the end of 19 the fighter turns around before entering 20.
            case 19:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    if (this.facing == 0) {
                        setDirection(1);
                    } else {
                        setDirection(0);
                    }
                    setState(20);
                    break;
                }
                break;
            case 20:
                switch (this.frame) {
                    case 2:
                    case 4:
                        this.world.cancelFlag = 2;
                        break;
                    default:
                        break;
                }
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(1);
                    break;
                }
                break;
            case 21:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(22);
                    break;
                }
                break;
            case 22:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.world.specialEffect = 2;
                    // The result is read while the fighter is still in state 22, so getDamage
                    // uses state 22's column and multiplier. Keep this call before setState.
                    this.world.specialDamage = getDamage(false);
                    startCombo();
                    setState(23);
                    break;
                }
                break;
            case 24:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.world.screenEffect = 1;
                    setState(25);
                    break;
                }
                break;
            case 26:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(27);
                    break;
                }
                break;
            case 27:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(28);
                    break;
                }
                break;
            case 28:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(29);
                    break;
                }
                break;
            // States 30 to 32 cross the screen: right bound at the top, then left bound at the
            // top, then right bound at the bottom. Each jump uses setX inside a state that setX
            // lets reach the bounds exactly.
            case 30:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setDirection(0);
                    setX(this.world.viewRight);
                    setY(this.world.groundTop + 3);
                    setState(31);
                    break;
                }
                break;
            case 31:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setDirection(1);
                    setX(this.world.viewLeft);
                    setY(this.world.groundTop + 3);
                    setState(32);
                    break;
                }
                break;
            case 32:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setDirection(0);
                    setX(this.world.viewRight);
                    setY(this.world.groundBottom - 3);
                    // world.flagY chooses between the two closing states, 33 and 35. Both end by
                    // centering the fighter in state 34.
                    if (this.world.flagY) {
                        setState(33);
                    } else {
                        setState(35);
                    }
                    break;
                }
                break;
            case 33:
            case 35:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.dashing = false;
                    setX(this.world.centerX);
                    setState(34);
                    break;
                }
                break;
            // At the end of 34 the score is computed with getDamage before setState(1) changes
            // the state it reads.
            case 34:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.world.screenEffect = 0;
                    this.world.specialEffect = 1;
                    this.world.specialDamage = getDamage(false);
                    startCombo();
                    setState(1);
                    this.world.playEffect(2, 6);
                    break;
                }
                break;
            case 36:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(37);
                    break;
                }
                break;
            // State 37 loops by rewinding to the second-to-last frame. It spawns an effect on the
            // first 7 loops and finishes after the 10th, when attackCount exceeds 9.
            case 37:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.frame = CUnionInfo.moveTable[this.state].length - 2;
                    if (this.attackCount < 7) {
                        this.world.spawnEffect(34, this.x, this.y, CUnionInfo.moveTable[this.state].frames[this.frame].effectOffset, this.facing);
                    }
                    this.attackCount++;
                    if (this.attackCount > 9) {
                        this.world.screenEffect = 0;
                        this.world.specialEffect = 3;
                        this.world.specialDamage = getDamage(false);
                        startCombo();
                        setState(1);
                        break;
                    }
                }
                break;
            case 38:
                if (this.frame == 4) {
                    this.world.screenEffect = 1;
                }
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.world.cancelFlag = 2;
                    setState(39);
                    break;
                }
                break;
            // State 39 loops from frame 1 and exits on the second pass, because setState(38) reset
            // attackCount to 0.
            case 39:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.frame = 1;
                    this.attackCount++;
                    if (this.attackCount > 1) {
                        setState(1);
                        break;
                    }
                }
                break;
            case 40:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(41);
                    break;
                }
                break;
            case 42:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(43);
                    break;
                }
                break;
            // The parry loop replays 43 from frame 0. On the 8th completion it drops to state 0
            // and returns 2 without running movement or hit effects. deathLoopCount is zeroed by
            // collide before state 42.
            case 43:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.deathLoopCount++;
                    if (this.deathLoopCount > 7) {
                        setState(0);
                        return 2;
                    }
                    this.frame = 0;
                    break;
                }
                break;
            case 44:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(45);
                    break;
                }
                break;
            case 45:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(1);
                    // Once state 45 ends, the route depends on the world's last choice. Only
                    // choice 15 routes differently.
                    switch (this.world.returnState) {
                        case 15:
                            this.world.changeState(15, 14);
                            break;
                        default:
                            this.world.changeState(14, 0);
                            break;
                    }
                    break;
                }
                break;
            default:
                if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    setState(1);
                    break;
                }
                break;
        }
        applyMovement();
        // Bit n of hitFrameMask marks frame n as a hit frame. Frames above 31 can never match, because
        // the shift wraps for an int.
        if ((1 << this.frame & CUnionInfo.moveTable[this.state].hitFrameMask) != 0) {
            this.world.spawnEffect(26, this.x, this.y, CUnionInfo.moveTable[this.state].frames[this.frame].effectOffset, this.facing);
        }
        return 0;
    }

    /**
     * This moves the fighter by the current frame's dx and dy along direction, where 0 is left, 1
     * is right, 2 is up and 3 is down. In state 17 the pushback side from the last hit replaces
     * direction. While dashing, x is changed without setX's clamp and y moves as well, so the path
     * can reach the bounds.
     */
    public final void applyMovement() {
        int dir = this.direction;
        if (this.state == 17) { dir = this.pendingSide; }
        switch (dir) {
            case 0:
                if (this.dashing) {
                    this.x -= CUnionInfo.moveTable[this.state].frames[this.frame].dx;
                    setY(this.y + CUnionInfo.moveTable[this.state].frames[this.frame].dy);
                } else {
                    setX(this.x - CUnionInfo.moveTable[this.state].frames[this.frame].dx);
                }
                break;
            case 1:
                if (this.dashing) {
                    this.x += CUnionInfo.moveTable[this.state].frames[this.frame].dx;
                    setY(this.y - CUnionInfo.moveTable[this.state].frames[this.frame].dy);
                } else {
                    setX(this.x + CUnionInfo.moveTable[this.state].frames[this.frame].dx);
                }
                break;
            case 2:
                setY(this.y - CUnionInfo.moveTable[this.state].frames[this.frame].dy);
                break;
            case 3:
                setY(this.y + CUnionInfo.moveTable[this.state].frames[this.frame].dy);
                break;
        }
        // This mirrors y into the shared frame table entry for this fighter's slot.
        CUnionInfo.slots[this.slot].depth = this.y;
        this.hp = getHealth();
        if (!this.dashing) {
            clampToCamera();
        }
    }

    /**
     * This drives the camera from the fighter's x. When the gate is open, passing centerX holds
     * the camera just beyond centre, and anything else finishes the round. Otherwise the camera
     * follows x inside the ground range, capped at groundX + 300 - groundOffset.
     */
    public final void clampToCamera() {
        if (this.world.waveCleared) {
            if (this.x > this.world.centerX) {
                this.world.centerCamera(this.world.centerX + 5);
                this.world.advanceWave = true;
                return;
            } else {
                this.world.finishRound();
                this.world.advanceWave = false;
                return;
            }
        }
        if (this.world.viewLeft >= this.world.groundX) {
            if (this.x >= this.world.groundX + this.world.range) {
                if (this.x >= (this.world.groundX + 300) - this.world.groundOffset) {
                    this.world.centerCamera((this.world.groundX + 300) - this.world.groundOffset);
                } else {
                    this.world.centerCamera(this.x);
                }
            }
            if (this.x < this.world.groundX + this.world.range) {
                this.world.centerCamera(this.world.groundX + this.world.range);
                return;
            }
            return;
        }
        if (this.x >= this.world.centerX) {
            this.world.centerCamera(this.x);
        }
        if (this.x >= this.world.groundX + this.world.range) {
            this.world.centerCamera(this.world.groundX + this.world.range);
        }
    }

    /**
     * This returns true when the hitbox overlaps the fighter's current body span, which is
     * mirrored for facing 1 as in getOffset. Busy states ignore hits entirely.
     */
    public final boolean collide(HitBox hitbox) {
        int left = 0;
        int right = 0;
        char frameCode = CUnionInfo.moveTable[this.state].frames[this.frame].frameCode;
        if (isBusy()) {
            return false;
        }
        switch (this.facing) {
            case 0:
                left = this.x + CUnionInfo.spriteTable[frameCode].hitLeft;
                right = this.x + CUnionInfo.spriteTable[frameCode].hitRight;
                break;
            case 1:
                left = this.x - CUnionInfo.spriteTable[frameCode].hitRight;
                right = this.x - CUnionInfo.spriteTable[frameCode].hitLeft;
                break;
        }
        if (this.world.overlaps(hitbox.left, hitbox.right, left, right)) {
            this.world.spawnEffect(37, this.x, this.y, this.heightOffset, hitbox.direction);
            // On a fatal hit the fighter turns toward the attacker's side and enters state 42.
            if (!applyDamage(hitbox.damage)) {
                if (hitbox.direction == 0) {
                    setDirection(1);
                } else {
                    setDirection(0);
                }
                this.deathLoopCount = 0;
                setState(42);
                return true;
            }
            // A hit that lands but is not fatal refunds 5 energy and pushes the fighter away in
            // state 17. Once the accumulated staminaLoss passes the armor row's staminaLimit, it
            // resets and becomes state 40 instead.
            addCharge(5);
            this.pendingSide = hitbox.direction;
            setState(17);
            // The limit row is chosen by armor, not by rank or level.
            if (this.staminaLoss > CUnionInfo.statTable[this.world.saveData.armor].staminaLimit) {
                this.staminaLoss = 0;
                if (hitbox.direction == 0) {
                    setDirection(1);
                } else {
                    setDirection(0);
                }
                setState(40);
            }
            return true;
        }
        return false;
    }

    public final void draw() {
        char frameCode = CUnionInfo.moveTable[this.state].frames[this.frame].frameCode;
        // Frame code 'P' draws nothing, not even the shadow.
        if (frameCode == 'P') { return; }
        switch (this.state) {
            case 8:
            // States 8 to 10 draw the shadow only on their last frame.
            case 9:
            case 10:
                if (this.frame >= CUnionInfo.moveTable[this.state].length - 1) {
                    drawHealthBar();
                }
                break;
            default:
                drawHealthBar();
                break;
        }
        for (int part = 0; part < CUnionInfo.spriteTable[frameCode].partCount; part++) {
            char partId = CUnionInfo.spriteTable[frameCode].parts[part].spriteId;
            drawFrame(CUnionInfo.partTable[partId].srcX, CUnionInfo.partTable[partId].srcY, CUnionInfo.partTable[partId].width, CUnionInfo.partTable[partId].height, (this.x - this.world.viewLeft) - CUnionInfo.spriteTable[frameCode].parts[part].offsetX, (this.x - this.world.viewLeft) - (CUnionInfo.partTable[partId].width - CUnionInfo.spriteTable[frameCode].parts[part].offsetX), (this.y - CUnionInfo.spriteTable[frameCode].parts[part].offsetY) - CUnionInfo.moveTable[this.state].frames[this.frame].z, CUnionInfo.partTable[partId].imageId);
        }
    }

    public final void keyPressed() {
        // Two key codes map to each action, typically a soft key or game action and the matching
        // number-pad digit. In state 18, each direction press is recorded for the two-input combo
        // instead of moving the fighter.
        switch(this.world.keyCode) {
           case -6:
           case 49:
              switch(this.state) {
              case 1:
              case 17:
                 this.inputCount = 0;
                 // Entering 18 only checks that 50 energy is available. The cost is taken when 18
                 // ends.
                 if (this.trySpend(18)) {
                    this.setState(18);
                 }
                 break;
              case 40:
                 if (this.frame != 0 && this.frame != 1) {
                    break;
                 }

                 this.inputCount = 0;
                 if (this.trySpend(18)) {
                    this.setState(18);
                 }
              }
              break;
           case 1:
           case 50:
              switch(this.state) {
              case 1:
                 this.setDirection(2);
                 this.setState(2);
                 break;
              // From 7, pressing the same direction again starts a special state, and a different
              // direction restarts walking. Both branches then fall through to break.
              case 7:
                 if (this.direction == 2) {
                    this.setState(9);
                 } else {
                    this.setDirection(2);
                    this.setState(2);
                 }

                 this.setDirection(2);
              case 13:
              case 14:
              case 15:
              case 16:
              case 17:
              case 19:
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
              case 25:
              case 26:
              case 27:
              case 28:
              case 29:
              case 30:
              case 31:
              case 32:
              case 33:
              case 34:
              case 35:
              case 36:
              case 37:
              case 38:
              case 39:
              case 40:
              case 41:
              case 42:
              case 43:
              case 44:
              case 45:
              case 46:
              case 47:
              case 48:
              case 49:
              case 50:
              case 51:
              case 52:
              case 53:
              case 54:
              case 55:
              case 56:
              case 57:
              case 58:
              case 59:
              case 60:
              case 61:
              case 62:
              case 63:
              case 64:
              default:
                 break;
              case 8:
                 if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    return;
                 }

                 this.setState(11);
                 break;
              case 18:
                 // inputs holds two entries. checkCombo resets inputCount at the second entry, so
                 // a third press cannot overrun.
                 this.inputs[this.inputCount++] = 2;
                 if (this.inputCount >= 2) {
                    this.checkCombo();
                 }
                 break;
              case 12:
                 if (this.frame < CUnionInfo.moveTable[this.state].length - 1) {
                    return;
                 }

                 this.setState(11);
              }
              break;
           case 2:
           case 52:
              switch(this.state) {
              case 1:
                 this.setDirection(0);
                 this.setState(2);
                 break;
              case 7:
                 if (this.direction == 0) {
                    this.setState(8);
                 } else {
                    this.setDirection(0);
                    this.setState(2);
                 }

                 this.setDirection(0);
              case 13:
              case 14:
              case 15:
              case 16:
              case 17:
              case 19:
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
              case 25:
              case 26:
              case 27:
              case 28:
              case 29:
              case 30:
              case 31:
              case 32:
              case 33:
              case 34:
              case 35:
              case 36:
              case 37:
              case 38:
              case 39:
              case 40:
              case 41:
              case 42:
              case 43:
              case 44:
              case 45:
              case 46:
              case 47:
              case 48:
              case 49:
              case 50:
              case 51:
              case 52:
              case 53:
              case 54:
              case 55:
              case 56:
              case 57:
              case 58:
              case 59:
              case 60:
              case 61:
              case 62:
              case 63:
              case 64:
              default:
                 break;
              case 18:
                 // Horizontal presses are stored relative to facing, so 0 and 1 mean "forward" and
                 // "back" for comboTable rather than screen left and right.
                 if (this.facing == 1) {
                    this.inputs[this.inputCount++] = 0;
                 } else {
                    this.inputs[this.inputCount++] = 1;
                 }

                 if (this.inputCount >= 2) {
                    this.checkCombo();
                 }
              }
              break;
           case 5:
           case 54:
              switch(this.state) {
              case 1:
                 this.setDirection(1);
                 this.setState(2);
                 break;
              case 7:
                 if (this.direction == 1) {
                    this.setState(8);
                 } else {
                    this.setDirection(1);
                    this.setState(2);
                 }

                 this.setDirection(1);
              case 13:
              case 14:
              case 15:
              case 16:
              case 17:
              case 19:
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
              case 25:
              case 26:
              case 27:
              case 28:
              case 29:
              case 30:
              case 31:
              case 32:
              case 33:
              case 34:
              case 35:
              case 36:
              case 37:
              case 38:
              case 39:
              case 40:
              case 41:
              case 42:
              case 43:
              case 44:
              case 45:
              case 46:
              case 47:
              case 48:
              case 49:
              case 50:
              case 51:
              case 52:
              case 53:
              case 54:
              case 55:
              case 56:
              case 57:
              case 58:
              case 59:
              case 60:
              case 61:
              case 62:
              case 63:
              case 64:
              default:
                 break;
              case 18:
                 if (this.facing == 1) {
                    this.inputs[this.inputCount++] = 1;
                 } else {
                    this.inputs[this.inputCount++] = 0;
                 }

                 if (this.inputCount >= 2) {
                    this.checkCombo();
                 }
              }
              break;
           case 6:
           case 56:
              switch(this.state) {
              case 1:
                 this.setDirection(3);
                 this.setState(2);
                 break;
              case 7:
                 if (this.direction == 3) {
                    this.setState(10);
                 } else {
                    this.setDirection(3);
                    this.setState(2);
                 }

                 this.setDirection(3);
              case 13:
              case 14:
              case 15:
              case 16:
              case 17:
              case 19:
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
              case 25:
              case 26:
              case 27:
              case 28:
              case 29:
              case 30:
              case 31:
              case 32:
              case 33:
              case 34:
              case 35:
              case 36:
              case 37:
              case 38:
              case 39:
              case 40:
              case 41:
              case 42:
              case 43:
              case 44:
              case 45:
              case 46:
              case 47:
              case 48:
              case 49:
              case 50:
              case 51:
              case 52:
              case 53:
              case 54:
              case 55:
              case 56:
              case 57:
              case 58:
              case 59:
              case 60:
              case 61:
              case 62:
              case 63:
              case 64:
              default:
                 break;
              case 8:
                 if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    return;
                 }

                 this.setState(12);
                 break;
              case 18:
                 this.inputs[this.inputCount++] = 3;
                 if (this.inputCount >= 2) {
                    this.checkCombo();
                 }
              }
              break;
           case 8:
           case 53:
              switch(this.state) {
              case 1:
                 // While cooldown is still running, pressing attack again continues the chain 3,
                 // 4, 5 from lastKind. After 5, or once cooldown has expired, the chain restarts
                 // at 3. Each press restarts the 10-tick cooldown.
                 if (this.cooldown > 0) {
                    switch(this.lastKind) {
                    case 3:
                       this.setState(4);
                       this.cooldown = 10;
                       return;
                    case 4:
                       this.setState(5);
                       this.cooldown = 10;
                       return;
                    default:
                       this.setState(3);
                       this.cooldown = 10;
                       return;
                    }
                 }

                 this.setState(3);
                 this.cooldown = 10;
                 return;
              case 3:
                 if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.setState(4);
                    return;
                 }

                 return;
              case 4:
                 if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.setState(5);
                    return;
                 }

                 return;
              case 5:
                 if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.setState(6);
                    return;
                 }

                 return;
              case 8:
                 if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    return;
                 }

                 this.setState(13);
                 break;
              case 9:
              case 10:
                 if (this.frame >= CUnionInfo.moveTable[this.state].length) {
                    return;
                 }

                 this.setState(12);
                 break;
              case 14:
                 // In state 14, attacking again after the move ends chains into 3, unless the key
                 // was already held. Otherwise chargeFlag is set to block repeats.
                 if (!this.world.chargeFlag && this.frame >= CUnionInfo.moveTable[this.state].length) {
                    this.world.altAttackPoint = true;
                    this.setState(3);
                    return;
                 }

                 this.world.chargeFlag = true;
              }
              break;
           case 51:
              switch(this.state) {
              case 1:
                 if (this.trySpend(16)) {
                    this.setState(16);
                    return;
                 }

                 return;
              case 8:
              case 9:
              case 10:
                 // The air attack from states 8 to 10 needs stamina above zero as well as energy.
                 if (this.world.saveData.stamina > 0 && this.trySpend(21)) {
                    this.setState(21);
                 }
              }
           }

    }

    /**
     * When state 2 ends, more than one press returns to idle, and otherwise the fighter enters the
     * run state 7.
     */
    public final void keyReleased() {
        switch (this.state) {
            case 2:
                if (this.world.pressCount > 1) {
                    setState(1);
                    return;
                } else {
                    setState(7);
                }
            default:
                return;
        }
    }

    /**
     * This looks up the two stored inputs in comboTable. The result is both the target state and
     * the energy cost key for trySpend. The move is only allowed within the first 5 frames of
     * state 18, and only when the matching saveData counter is positive. inputCount is cleared
     * first, so a rejected combo can be entered again.
     */
    public final void checkCombo() {
        int valid = 0;
        this.inputCount = 0;
        if (this.frame <= 4) {
            switch (CUnionInfo.comboTable[this.inputs[0]][this.inputs[1]]) {
                case '\u0013':
                    if (this.world.saveData.kicks > 0) {
                        valid = 1;
                        break;
                    }
                    break;
                case 24:
                    if (this.world.saveData.guards > 0) {
                        valid = 1;
                        break;
                    }
                    break;
                case 26:
                    if (this.world.saveData.dashes > 0) {
                        valid = 1;
                        break;
                    }
                    break;
                case 30:
                    if (this.world.saveData.spins > 0) {
                        valid = 1;
                        break;
                    }
                    break;
                case 36:
                    if (this.world.saveData.rolls > 0) {
                        valid = 1;
                        break;
                    }
                    break;
                case 38:
                    if (this.world.saveData.jumps > 0) {
                        valid = 1;
                        break;
                    }
                    break;
            }
            if (valid != 0 && trySpend(CUnionInfo.comboTable[this.inputs[0]][this.inputs[1]])) {
                setState(CUnionInfo.comboTable[this.inputs[0]][this.inputs[1]]);
            }
        }
    }

    /**
     * A move with stunFrames of zero ends the combo. A positive value extends it: it counts one
     * more hit and restarts the combo text animation.
     */
    public final void startCombo() {
        this.stunTimer = CUnionInfo.moveTable[this.state].stunFrames;
        if (this.stunTimer > 0) {
            this.comboHits++;
            this.world.effectActive = true;
            this.comboFrame = 0;
        }
    }

    public final void drawEffect() {
        if (this.comboHits <= 1) {
            return;
        }
        int textX = this.x - this.world.viewLeft;
        // The text rises over 5 frames, using hitOffsetTable rows 0 to 4, and is then hidden until
        // the next hit.
        int textY = (this.y - 50) + CUnionInfo.hitOffsetTable[this.comboFrame].second;
        this.comboFrame++;
        if (this.comboFrame >= 5) {
            this.comboFrame = 0;
            this.world.effectActive = false;
        } else {
            this.world.drawLabel(textX - 11, textY, new StringBuffer().append(this.comboHits).toString(), 64);
            Draw.drawImageRegion(textX - 9, textY - 3, 26, 10, this.world.arrowImage, 72, 20, 2);
        }
    }

    /**
     * In these states the fighter ignores incoming hits. The list includes the knockdown and parry
     * states 40 to 43.
     */
    public final boolean isBusy() {
        switch (this.state) {
            case 0:
            case 14:
            case 15:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                return true;
            default:
                return false;
        }
    }

    /**
     * Each of these camera shakes fires once, on the first frame of the state.
     */
    public final void postUpdate() {
        switch (this.state) {
            case 14:
            case 15:
                if (this.frame == 0) {
                    this.world.playEffect(2, 6);
                    return;
                }
                return;
            case 18:
                if (this.frame == 0) {
                    this.world.playEffect(6, 4);
                    return;
                }
                return;
            case 22:
                if (this.frame == 0) {
                    this.world.playEffect(5, 7);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * This returns damage from damageTable. The row comes from getStateIndex, and the column comes
     * from the saveData counter tied to the move family. The result is then scaled: basic hits
     * ×3, states 14 and 15 ×2, specials ×5. For example, a table value of 4 in state 34 gives 20.
     * When health is true, column 0 is returned unscaled.
     */
    public final int getDamage(boolean baseOnly) {
        int index = getStateIndex();
        if (baseOnly) {
            return CUnionInfo.damageTable[index][0];
        }
        switch (this.state) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 11:
            case 12:
            case 13:
            case 16:
                return CUnionInfo.damageTable[index][this.world.saveData.equippedWeapon] * 3;
            case 14:
            case 15:
                return CUnionInfo.damageTable[index][this.world.saveData.equippedWeapon] * 2;
            case 19:
            case 20:
                return CUnionInfo.damageTable[index][this.world.saveData.kicks] * 5;
            case 22:
                return CUnionInfo.damageTable[index][this.world.saveData.stamina] * 5;
            case 25:
                return CUnionInfo.damageTable[index][this.world.saveData.guards] * 5;
            case 26:
            case 27:
            case 28:
            case 29:
                return CUnionInfo.damageTable[index][this.world.saveData.dashes] * 5;
            case 34:
                return CUnionInfo.damageTable[index][this.world.saveData.spins] * 5;
            case 37:
                return CUnionInfo.damageTable[index][this.world.saveData.rolls] * 5;
            case 38:
            case 39:
                return CUnionInfo.damageTable[index][this.world.saveData.jumps] * 5;
            default:
                return 0;
        }
    }

    /**
     * This maps damage-dealing states onto damageTable rows 0 to 21. Unlisted states share row 0
     * with state 3.
     */
    public final int getStateIndex() {
        switch (this.state) {
            case 3:
                return 0;
            case 4:
                return 1;
            case 5:
                return 2;
            case 6:
                return 3;
            case 11:
                return 4;
            case 12:
                return 5;
            case 13:
                return 6;
            case 14:
                return 7;
            case 15:
                return 8;
            case 16:
                return 9;
            case 19:
                return 10;
            case 20:
                return 11;
            case 22:
                return 12;
            case 25:
                return 13;
            case 26:
                return 14;
            case 27:
                return 15;
            case 28:
                return 16;
            case 29:
                return 17;
            case 34:
                return 18;
            case 37:
                return 19;
            case 38:
                return 20;
            case 39:
                return 21;
            default:
                return 0;
        }
    }
}
