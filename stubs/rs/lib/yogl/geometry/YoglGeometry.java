// Stand-in for the display engine's geometry (not part of this build): points between a display
// object's space and the stage's.
package rs.lib.yogl.geometry;

import rs.lib.display.DisplayObject;
import rs.lib.display.Vec2;

public class YoglGeometry {

    /**
     * The stage point of the point p in dob's space.
     */
    public static Vec2 projectPoint(DisplayObject dob, Vec2 p) {
        Vec2 r = new Vec2(p.x, p.y);
        for (DisplayObject d = dob; d != null; d = d.parent) d.localToParent(r);
        return r;
    }
}
