/*
 * A landscape part under the fixed name "forest", with no behaviour of its own.
 */
package yo.lib.yogl.stage.landscape.parts;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class ForestPart extends LandscapePart {

    public ForestPart() {
        super("forest");
    }
}
