/**
 * An item drop that takes its type and position from world.pendingSpawn, plays state 2 once, then
 * loops state 3. It is removed when it is collected or once it has looped more than 30 times, and
 * in both cases its slot is cleared. hits collects it when a HitBox is close, adding one to the
 * saved count for the current game mode and item type. On the late loops, draw skips frame 0.
 */
public final class Pickup extends Actor implements GameDialogText {

    public int fadeTimer;
    public int itemType;

    public Pickup() {
    }

    public Pickup(CUnionInfo world) {
        this.world = world;
    }

    public final void reset() {
        x = y = direction = frame = state = 0;
    }

    public final void spawn(int actorId, int lineValue) {
        itemType = world.pendingSpawn.value;

        x = world.pendingSpawn.x;
        y = world.pendingSpawn.y;
        slot = actorId;
        setState(2);

        world.placeActor(slot, 27, lineValue, y);
        fadeTimer = 0;
        updateFrame();
    }

    public final int update(int actorId) {
        slot = actorId;

        switch (state) {
            case 2:
                if (frame >= CUnionInfo.actions[state].length) {
                    setState(3);
                }
                break;

            case 3:
                if (frame >= CUnionInfo.actions[state].length) {
                    frame = 0;
                    fadeTimer++;
                    // fadeTimer counts completed loops of state 3; the 31st loop removes the
                    // pickup.
                    if (fadeTimer > 30) {
                        setState(0);
                        CUnionInfo.slots[slot].clear();
                        return 0;
                    }
                }
                break;
        }

        updateFrame();
        return 0;
    }

    public final void updateFrame() {
        heightOffset = CUnionInfo.actions[state].frames[frame].heightOffset;
    }

    public final boolean hits(HitBox hitbox) {
        // Collection needs state 3 and gaps strictly under 10 vertically and 15 horizontally. For
        // example, a pickup at x = 100 is collected by any hitbox.x from 86 to 114.
        if (state == 3 && y < hitbox.y + 10 && y > hitbox.y - 10 && x < hitbox.x + 15 && x > hitbox.x - 15) {
            world.saveData.itemCounts[world.gameMode][itemType] += 1;
            setState(0);
            CUnionInfo.slots[slot].clear();

            return true;
        }
        return false;
    }

    public final void draw() {
        // From the 26th loop on, frame 0 is not drawn.
        if (fadeTimer > 25 && frame == 0) return;

        // The sprite is found by offsetting the first part of range 18 by itemType.
        int imageIndex = CUnionInfo.partRanges[18].first;

        imageIndex += itemType;

        Draw.drawImageRegion(x - world.viewLeft - CUnionInfo.spriteParts[imageIndex].offsetX,
                y - CUnionInfo.spriteParts[imageIndex].height - 2 - heightOffset,
                CUnionInfo.spriteParts[imageIndex].width,
                CUnionInfo.spriteParts[imageIndex].height,
                world.itemImage,
                CUnionInfo.spriteParts[imageIndex].srcX,
                CUnionInfo.spriteParts[imageIndex].srcY,
                7);
    }
}
