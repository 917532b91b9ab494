/*
 * A landscape part made from the string "decor", with no behaviour of its own.
 */
package yo.lib.yogl.landscapes.streetscape.decor;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class DecorPart extends LandscapePart {

    public DecorPart() {
        super("decor");
    }
}
