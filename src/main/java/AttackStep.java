/**
 * Holds two unsigned 16-bit values; the int constructor keeps only the low 16 bits of each
 * argument.
 */
public final class AttackStep {
    public char idleTicks;
    public char attack;

    public AttackStep() {
    }

    public AttackStep(int idleTicks, int attack) {
        this.idleTicks = (char)idleTicks;
        this.attack = (char)attack;
    }
}
