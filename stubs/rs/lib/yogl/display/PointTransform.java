// Stand-in for the display engine's point transforms (not part of this build).
package rs.lib.yogl.display;

import java.util.ArrayList;
import java.util.List;

import rs.lib.display.DisplayObject;
import rs.lib.display.Vec2;

public class PointTransform {

    /**
     * Writes into out the point of dob's space at the stage point p; out may be p.
     */
    public static Vec2 globalToLocal(DisplayObject dob, Vec2 p, Vec2 out) {
        List<DisplayObject> chain = new ArrayList<>();
        for (DisplayObject d = dob; d != null; d = d.parent) chain.add(0, d);
        out.assign(p);
        for (DisplayObject d : chain) d.parentToLocal(out);
        return out;
    }
}
