public final class ItemBank implements GameDialogText {


    /**
     * Filled with five fresh entries, so no slot starts null.
     */
    public FrameData2[] frames = new FrameData2[5];




    public char length;




    public char index;


    public char stunFrames;



    public char state;
    public ItemBank() {
        for (int i = 0; i < 5; i++) {
            frames[i] = new FrameData2();
        }
    }
}
