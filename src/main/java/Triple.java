public final class Triple
{
    public int first;
    public int second;
    public int third;
    
    public final void reset() {
        // All three values return to 0.
        this.first = 0;
        this.second = 0;
        this.third = 0;
    }
}
