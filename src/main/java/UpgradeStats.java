/**
 * Three short stats; the int constructor truncates each argument to 16 bits, in order.
 */
public final class UpgradeStats {

    public short maxHealth;
    public short energyPerCharge;
    public short staminaLimit;


    public UpgradeStats() {
    }

    public UpgradeStats(int x, int y, int staminaLimit) {
        this.maxHealth = (short) x;
        this.energyPerCharge = (short) y;
        this.staminaLimit = (short) staminaLimit;
    }
}
