/*
 * A landscape part whose name is always "streetScenery".
 */
package yo.lib.yogl.streetscape;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class StreetSceneryPart extends LandscapePart {

    public StreetSceneryPart() {
        super("streetScenery");
    }
}
