/*
 * A landscape part named "clouds", with all behaviour from LandscapePart.
 */
package yo.lib.yogl.americana;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class CloudsPart extends LandscapePart {

    public CloudsPart() {
        super("clouds");
    }
}
