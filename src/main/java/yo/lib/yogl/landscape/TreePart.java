/*
 * A landscape part made from the string "trees", with no behaviour of its own.
 */
package yo.lib.yogl.landscape;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class TreePart extends LandscapePart {

    public TreePart() {
        super("trees");
    }
}
