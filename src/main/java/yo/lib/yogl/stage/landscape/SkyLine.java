package yo.lib.yogl.stage.landscape;

import rs.lib.display.Vec2;

/**
 * The top edge of a land: a line through points from left to right, in the land's vector units.
 */
public class SkyLine {
    private final Vec2[] myPoints;

    public SkyLine(Vec2[] points) {
        myPoints = points;
    }

    /**
     * Whether the land covers p: p is below the line (y grows down). Beyond the line's ends
     * nothing is covered.
     */
    public boolean isCovered(Vec2 p) {
        for (int i = 1; i < myPoints.length; i++) {
            Vec2 a = myPoints[i - 1];
            Vec2 b = myPoints[i];
            if (p.x < a.x || p.x > b.x) continue;
            float y = b.x == a.x ? Math.min(a.y, b.y) : a.y + (b.y - a.y) * (p.x - a.x) / (b.x - a.x);
            return p.y >= y;
        }
        return false;
    }
}
