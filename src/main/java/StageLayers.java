/**
 * Groups three LayerRange values; the six-argument constructor builds each from its own x,y pair,
 * while the other keeps default-built ranges.
 */
public final class StageLayers {
    public LayerRange first = new LayerRange();
    public LayerRange second = new LayerRange();
    public LayerRange third = new LayerRange();

    public StageLayers() {
    }

    public StageLayers(int x1, int y1, int x2, int y2, int x3, int y3) {
        first = new LayerRange(x1, y1);
        second = new LayerRange(x2, y2);
        third = new LayerRange(x3, y3);
    }
}
