package yo.lib.yogl.winter.smoke;

import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * The smoke stack across the river, with its smoke.
 */
public class SmokeStackPart extends LandscapePart {

    public SmokeStackPart() {
        add(new SmokePart());
    }
}
