/*
 * A landscape part made from the caller's name, with no behaviour of its own.
 */
package yo.lib.yogl.landscape;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class VillagePart extends LandscapePart {

    public VillagePart(String name) {
        super(name);
    }
}
