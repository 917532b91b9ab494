package yo.lib.yogl.landscapes.americana.ground;

import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * A line of the ground across the land, with what stands on it.
 */
public class GroundLinePart extends LandscapePart {

    public GroundLinePart(String name) {
        super(name);
    }
}
