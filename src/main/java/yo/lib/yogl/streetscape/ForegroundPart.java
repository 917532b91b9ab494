/*
 * A landscape part whose name is always "foreground".
 */
package yo.lib.yogl.streetscape;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class ForegroundPart extends LandscapePart {

    public ForegroundPart() {
        super("foreground");
    }
}
