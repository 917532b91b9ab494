/*
 * A LandscapePart named "stones_mc" that adds nothing of its own.
 */
package yo.lib.yogl.winter;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class WinterStonesPart extends LandscapePart {

    public WinterStonesPart() {
        super("stones_mc");
    }
}
