/*
 * Drives one attack or projectile actor: spawn copies position and facing from the owner's
 * pendingSpawn, picks an animation by type and registers the actor in a slot; each update then
 * advances it along x until its animation ends and frees the slot, while draw renders the current
 * frame's sprite parts from one of four owner images. Every method reads the static action and
 * sprite tables on CUnionInfo and most use owner, so owner must be set, through the one-argument
 * constructor, before use.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Mover implements GameDialogText {

    public CUnionInfo owner;

    public Mover() {
    }

    public Mover(CUnionInfo owner) {
        this.owner = owner;
        reset();
    }

    /**
     * World x; draw subtracts owner.viewLeft to get screen x.
     */
    public int posX;

    public int posY;

    /**
     * Extra upward lift subtracted from the drawn y.
     */
    public int offsetY;

    public int animId;

    public int frameIndex;

    /**
     * Facing: 0 moves toward smaller x and draws unmirrored, 1 moves toward larger x; other values
     * do not move and draw mirrored.
     */
    public int dir;

    /**
     * Index into CUnionInfo.slots, cleared when the animation ends.
     */
    public int slot;

    /**
     * Spawn type, which picks the image used by draw.
     */
    public int kind;


    public final void spawn(int idx, int index, int type) {
        this.posX = owner.pendingSpawn.x;
        // The actor sits one pixel below the spawn y.
        this.posY = owner.pendingSpawn.y + 1;
        this.dir = owner.pendingSpawn.facing;
        this.slot = idx;
        this.kind = type;

        // 39 and unknown types keep pendingSpawn.value as lift, the rest use 0; 40 and unknown
        // types start 5 pixels off the spawn x, left for facing 0 and right otherwise; only 38
        // takes its first step at once. Unknown types use animation 12 and are registered as 37.
        switch (type) {
            case 38:
                offsetY = 0;
                setAnimation(13);
                owner.placeActor(slot, 38, index, this.posY);
                move();
                return;

            case 39:
                offsetY = owner.pendingSpawn.value;
                setAnimation(14);
                owner.placeActor(slot, 39, index, this.posY);
                return;

            case 40:
                offsetY = 0;
                if (this.dir == 0) this.posX -= 5;
                else this.posX += 5;
                setAnimation(21);
                owner.placeActor(slot, 40, index, this.posY);
                return;

            default:
                if (this.dir == 0) this.posX -= 5;
                else this.posX += 5;
                offsetY = owner.pendingSpawn.value;
                setAnimation(12);
                owner.placeActor(slot, 37, index, this.posY);
                return;
        }
    }

    /**
     * 重置攻击状态
     */
    public final void reset() {
        this.dir = 0;
        this.posX = 0;
        this.posY = 0;
        this.animId = 0;
        this.frameIndex = 0;
    }

    /**
     * 设置动画状态
     * @param anim 动画ID
     */
    public final void setAnimation(int anim) {
        animId = anim;
        frameIndex = 0;
    }

    /**
     * 更新动画帧索引
     */
    public final void tick() {
        if (++frameIndex > 5) {
            frameIndex = 0;
        }
    }

    /**
     * 更新攻击状态
     * @param idx 当前处理的目标ID
     * @return 动画结束时返回 4，否则返回 0
     */
    public final int update(int idx) {
        this.slot = idx;

        switch (animId) {
            case 12:
            case 13:
            case 14:
            case 21:
                // Only animations 12, 13, 14 and 21 end on their own: once frameIndex reaches the
                // action's length the actor returns to animation 0, frees its slot and reports 4
                // without moving.
                if (frameIndex >= CUnionInfo.actions[animId].length) {
                    setAnimation(0);
                    CUnionInfo.slots[slot].clear();
                    return 4;
                }
                break;
            default:
                break;
        }

        move();
        return 0;
    }

    /**
     * 根据方向更新X坐标
     */
    public final void move() {
        switch (dir) {
            case 0:
                // The distance per frame comes from the current frame's step.
                posX -= CUnionInfo.actions[animId].frames[frameIndex].step;
                break;
            case 1:
                posX += CUnionInfo.actions[animId].frames[frameIndex].step;
                break;
        }
    }

    /**
     * 绘制攻击效果
     */
    public final void draw() {
        int spriteId = CUnionInfo.actions[animId].frames[frameIndex].spriteId;
        int srcX;
        int destX;
        Image image = null;

        for (int part = 0; part < CUnionInfo.sprites[spriteId].partCount; part++) {
            // For facing 0 the part's offsetX is its anchor from the left: posX 100, viewLeft 40
            // and offsetX 10 give 50.
            destX = posX - owner.viewLeft - CUnionInfo.sprites[spriteId].parts[part].offsetX;
            srcX = CUnionInfo.sprites[spriteId].parts[part].srcX;

            switch (kind) {
                case 38:
                    image = owner.meleeImage;
                    break;
                case 39:
                    image = owner.skillImage;
                    break;
                case 40:
                    image = owner.specialImage;
                    break;
                default:
                    switch (dir) {
                        case 0:
                            image = owner.shotImage;
                            break;
                        default:
                            image = owner.shotImage;
                            // Facing right flips the anchor to the part's other side: with width
                            // 30 the same values give 100 - 40 - 20 = 40.
                            destX = posX - owner.viewLeft
                                    - (CUnionInfo.sprites[spriteId].parts[part].width
                                    - CUnionInfo.sprites[spriteId].parts[part].offsetX);
                            break;
                    }
            }

            if (image != null) {
                // Facing 0 draws through Draw with anchor value 7; any other facing draws mirrored
                // with TRANS_MIRROR from the top-left corner.
                if (dir == 0) {
                    Draw.drawImageRegion(destX, posY - CUnionInfo.sprites[spriteId].parts[part].offsetY
                            - CUnionInfo.actions[animId].frames[frameIndex].heightOffset - offsetY,
                            CUnionInfo.sprites[spriteId].parts[part].width,
                            CUnionInfo.sprites[spriteId].parts[part].height, image,
                            srcX, CUnionInfo.sprites[spriteId].parts[part].srcY,
                            7);
                } else {
                    GameBase.graphics.drawRegion(image, srcX,
                            CUnionInfo.sprites[spriteId].parts[part].srcY,
                            CUnionInfo.sprites[spriteId].parts[part].width,
                            CUnionInfo.sprites[spriteId].parts[part].height,
                            Sprite.TRANS_MIRROR, destX,
                            posY - CUnionInfo.sprites[spriteId].parts[part].offsetY
                            - CUnionInfo.actions[animId].frames[frameIndex].heightOffset - offsetY,
                            Graphics.TOP | Graphics.LEFT);
                }
            }

        }


    }

    /**
     * 检查特殊动画事件触发
     */
    public final void postUpdate() {
        switch (animId) {
            case 21:
                if (frameIndex == 0) {
                    owner.playEffect(3, 5); // 触发事件
                }
                break;
        }
    }



}
