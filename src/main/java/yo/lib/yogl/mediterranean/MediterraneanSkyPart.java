/*
 * A landscape part made from the string "sky_mc", with no behaviour of its own.
 */
package yo.lib.yogl.mediterranean;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class MediterraneanSkyPart extends LandscapePart {

    public MediterraneanSkyPart() {
        super("sky_mc");
    }
}
