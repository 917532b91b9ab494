/*
 * A landscape part made from the string "bushes_mc", with no behaviour of its own.
 */
package yo.lib.yogl.landscapes.winter.bushes;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class WinterBushesPart extends LandscapePart {

    public WinterBushesPart() {
        super("bushes_mc");
    }
}
