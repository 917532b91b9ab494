/*
 * A landscape part made from the string "bushes", with no behaviour of its own.
 */
package yo.lib.yogl.landscape;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class BushPart extends LandscapePart {

    public BushPart() {
        super("bushes");
    }
}
