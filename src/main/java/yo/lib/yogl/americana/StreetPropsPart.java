/*
 * A landscape part named "streetProps", with all behaviour from LandscapePart.
 */
package yo.lib.yogl.americana;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class StreetPropsPart extends LandscapePart {

    public StreetPropsPart() {
        super("streetProps");
    }
}
