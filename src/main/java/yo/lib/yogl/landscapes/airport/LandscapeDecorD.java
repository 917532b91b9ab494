/*
 * A landscape part made from the string "decorD_mc", with no behaviour of its own.
 */
package yo.lib.yogl.landscapes.airport;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class LandscapeDecorD extends LandscapePart {

    public LandscapeDecorD() {
        super("decorD_mc");
    }
}
