/*
 * A landscape part made from the string "decorC_mc", with no behaviour of its own.
 */
package yo.lib.yogl.landscapes.airport;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class LandscapeDecorC extends LandscapePart {

    public LandscapeDecorC() {
        super("decorC_mc");
    }
}
