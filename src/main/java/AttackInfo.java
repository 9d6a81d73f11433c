/**
 * One attack of the player or of a spike object against enemies and objects. left and right are
 * the x span of the main hit, y the attacker's ground row. kind 1 means the attack also carries
 * the outer span outerLeft..outerRight, which counter-attacking enemies test. actionId is the
 * player state of the attack and sourceType is 28 for a spike object.
 */
public final class AttackInfo {
    public int left;
    public int right;
    public int y;
    public int damage;
    public int actionId;
    public int sourceType;
    public int kind;
    public int outerLeft;
    public int outerRight;

    /**
     * Zeroes every field so the object can describe the next attack. kind 0 then carries no outer
     * span, and sourceType 0 is not a spike object.
     */
    public final void reset() {
        this.left = 0;
        this.right = 0;
        this.y = 0;
        this.damage = 0;
        this.actionId = 0;
        this.sourceType = 0;
        this.kind = 0;
        this.outerLeft = 0;
        this.outerRight = 0;
    }
}
