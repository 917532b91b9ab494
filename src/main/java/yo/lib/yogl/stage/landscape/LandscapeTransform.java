package yo.lib.yogl.stage.landscape;

import rs.lib.display.Vec2;

/**
 * A zoom (scale) and pan (pixels) of the land on screen.
 */
public class LandscapeTransform {
    public float scale = 1;
    public Vec2 pan = new Vec2();

    public LandscapeTransform() {
    }

    public LandscapeTransform(LandscapeTransform t) {
        assign(t);
    }

    public void assign(LandscapeTransform t) {
        scale = t.scale;
        pan.assign(t.pan);
    }
}
