/*
 * A landscape part made from the string "seagull_mc", with no behaviour of its own.
 */
package yo.lib.yogl.landscapes.mediterranean.seagull;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class SeaGullPart extends LandscapePart {

    public SeaGullPart() {
        super("seagull_mc");
    }
}
