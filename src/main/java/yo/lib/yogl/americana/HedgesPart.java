/*
 * A landscape part named "hedges", with all behaviour from LandscapePart.
 */
package yo.lib.yogl.americana;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class HedgesPart extends LandscapePart {

    public HedgesPart() {
        super("hedges");
    }
}
