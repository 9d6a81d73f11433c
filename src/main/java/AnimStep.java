/**
 * Holds one animation step, a char code paired with a short duration.
 */
public final class AnimStep {

    public char code;
    public short duration;
}
