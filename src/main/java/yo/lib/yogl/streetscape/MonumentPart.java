/*
 * A landscape part named by its caller, with no members of its own.
 */
package yo.lib.yogl.streetscape;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class MonumentPart extends LandscapePart {

    public MonumentPart(String name) {
        super(name);
    }
}
