/**
 * One pending spawn described by type, position, value and facing, reusable through clear.
 */
public final class SpawnRequest
{
    public int type;
    public int x;
    public int y;
    public int value;
    public int facing;
    
    /**
     * All five fields return to 0.
     */
    public final void clear() {
        this.facing = 0;
        this.value = 0;
        this.y = 0;
        this.x = 0;
        this.type = 0;
    }
}
