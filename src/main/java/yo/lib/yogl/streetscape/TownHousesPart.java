/*
 * A landscape part whose name is always "houses".
 */
package yo.lib.yogl.streetscape;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class TownHousesPart extends LandscapePart {

    public TownHousesPart() {
        super("houses");
    }
}
