/*
 * A landscape part made from the string "decorB_mc", with no behaviour of its own.
 */
package yo.lib.yogl.landscapes.airport;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class LandscapeDecorB extends LandscapePart {

    public LandscapeDecorB() {
        super("decorB_mc");
    }
}
