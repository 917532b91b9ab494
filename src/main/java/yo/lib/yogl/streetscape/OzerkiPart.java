package yo.lib.yogl.streetscape;

import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * The lakes of the town.
 */
public class OzerkiPart extends LandscapePart {

    public OzerkiPart(String name) {
        super(name);
    }
}
