public final class ItemGroup implements GameDialogText {


    /**
     * Filled with five fresh entries, so no slot starts null.
     */
    public PixelRef[] frames = new PixelRef[5];



    public short timer;



    public char frameCount;



    public char flag;
    public ItemGroup() {
        for (int i = 0; i < 5; i++) {
            frames[i] = new PixelRef();
        }
    }
}
