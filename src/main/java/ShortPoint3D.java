/**
 * The short casts keep the low 16 bits, so out-of-range values wrap.
 */
public final class ShortPoint3D {

    public short maxHealth;
    public short energyPerCharge;
    public short z;


    public ShortPoint3D() {
    }

    public ShortPoint3D(int x, int y, int z) {
        this.maxHealth = (short) x;
        this.energyPerCharge = (short) y;
        this.z = (short) z;
    }
}
