/*
 * A LandscapePart named "coast_mc" that adds nothing of its own.
 */
package yo.lib.yogl.winter;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class WinterCoastPart extends LandscapePart {

    public WinterCoastPart() {
        super("coast_mc");
    }
}
