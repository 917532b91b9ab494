/*
 * A landscape part made from the string "sea_mc", with no behaviour of its own.
 */
package yo.lib.yogl.palms;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class SeaSkyPart extends LandscapePart {

    public SeaSkyPart() {
        super("sea_mc");
    }
}
