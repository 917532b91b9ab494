/*
 * A landscape part made from the string "clouds_mc", with no behaviour of its own.
 */
package yo.lib.yogl.landscape2;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class CloudPart extends LandscapePart {

    public CloudPart() {
        super("clouds_mc");
    }
}
