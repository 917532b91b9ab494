/*
 * A landscape part made from the string "fog", with no behaviour of its own.
 */
package yo.lib.yogl.landscape;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class FogPart extends LandscapePart {

    public FogPart() {
        super("fog");
    }
}
