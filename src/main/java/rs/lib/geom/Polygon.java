/*
 * Vertices are stored flat as x0, y0, x1, y1 and so on.
 */
package rs.lib.geom;

/**
 * A polygon of x, y pairs.
 */
public class Polygon {
    public final double[] xy;

    public Polygon(double[] xy) {
        this.xy = xy;
    }

    public boolean contains(double x, double y) {
        boolean inside = false;
        // Even-odd ray casting: j trails i by one vertex, starting at the last, which closes the
        // ring; each edge crossing the ray to the right of (x, y) flips inside.
        for (int i = 0, j = xy.length - 2; i < xy.length; j = i, i += 2) {
            if ((xy[i + 1] > y) != (xy[j + 1] > y) && x < xy[i] + (y - xy[i + 1]) * (xy[j] - xy[i]) / (xy[j + 1] - xy[i + 1])) {
                inside = !inside;
            }
        }
        return inside;
    }
}
