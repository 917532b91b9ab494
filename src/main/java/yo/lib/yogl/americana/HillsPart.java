/*
 * A landscape part named "hills", with all behaviour from LandscapePart.
 */
package yo.lib.yogl.americana;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class HillsPart extends LandscapePart {

    public HillsPart() {
        super("hills");
    }
}
