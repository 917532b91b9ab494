package yo.lib.yogl.effects.sheep;

import rs.lib.geom.Polygon;

/**
 * Where a flock grazes, in vector units.
 */
public class SheepArea {
    public Polygon outline;
}
