/*
 * A landscape part made from the string "smoke_mc", with no behaviour of its own.
 */
package yo.lib.yogl.mediterranean;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class MediterraneanSmokePart extends LandscapePart {

    public MediterraneanSmokePart() {
        super("smoke_mc");
    }
}
