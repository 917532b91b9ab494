/*
 * A landscape part made from the string "decorE_mc", with no behaviour of its own.
 */
package yo.lib.yogl.landscapes.airport;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class LandscapeDecorE extends LandscapePart {

    public LandscapeDecorE() {
        super("decorE_mc");
    }
}
