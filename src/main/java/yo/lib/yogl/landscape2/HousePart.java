package yo.lib.yogl.landscape2;

import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * The house, with the smoke of its chimney.
 */
public class HousePart extends LandscapePart {
    public static float PARALLAX_DISTANCE = 600;

    public HousePart(String name) {
        super(name);
        add(new SmokePart());
    }
}
