package yo.lib.yogl.landscapes.airport.sky;

import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * The sky over the airport.
 */
public class SkyPart extends LandscapePart {

    public SkyPart() {
        super("sky_mc");
    }
}
