public final class ItemGroup implements GameDialogText {


    /**
     * Filled with five fresh entries, so no slot starts null.
     */
    public PixelRef[] items = new PixelRef[5];



    public short timer;



    public char mode;



    public char flag;
    public ItemGroup() {
        for (int i = 0; i < 5; i++) {
            items[i] = new PixelRef();
        }
    }
}
