public final class SpawnRequest
{
    public int type;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    
    /**
     * All five counters return to 0.
     */
    public final void clear() {
        this.fifth = 0;
        this.fourth = 0;
        this.third = 0;
        this.second = 0;
        this.type = 0;
    }
}
