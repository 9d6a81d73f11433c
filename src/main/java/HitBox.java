/**
 * One attack of an enemy or object against the player. x and y are the player's position, which
 * the attacker tests its row against; left and right are the attack's x span, damage its strength
 * and direction the attacker's direction, which decides the push side.
 */
public final class HitBox {
    public int x;
    public int y;
    public int left;
    public int right;
    public int damage;
    public int direction;

    /**
     * Zeroes every field, so a reused box carries no damage or direction from the previous hit.
     */
    public final void reset() {
        this.x = 0;
        this.y = 0;
        this.left = 0;
        this.right = 0;
        this.damage = 0;
        this.direction = 0;
    }
}
