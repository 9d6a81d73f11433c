public final class ItemBank implements GameDialogText {


    /**
     * Filled with five fresh entries, so no slot starts null.
     */
    public FrameData2[] items = new FrameData2[5];




    public char kind;




    public char index;


    public char ticks;



    public char state;
    public ItemBank() {
        for (int i = 0; i < 5; i++) {
            items[i] = new FrameData2();
        }
    }
}
