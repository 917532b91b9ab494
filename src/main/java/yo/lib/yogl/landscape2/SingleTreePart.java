/*
 * A landscape part made from the caller's name, with no behaviour of its own.
 */
package yo.lib.yogl.landscape2;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class SingleTreePart extends LandscapePart {

    public SingleTreePart(String name) {
        super(name);
    }
}
