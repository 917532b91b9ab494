/*
 * A landscape part made from the string "trees_mc", with no behaviour of its own.
 */
package yo.lib.yogl.landscapes.winter.trees;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class WinterTreesPart extends LandscapePart {

    public WinterTreesPart() {
        super("trees_mc");
    }
}
