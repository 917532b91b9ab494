/*
 * A landscape part under the given name, with no behaviour of its own.
 */
package yo.lib.yogl.stage.landscape.parts.garland;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class GarlandPart extends LandscapePart {

    public GarlandPart(String name) {
        super(name);
    }
}
