package yo.lib.yogl.stage.landscape.parts;

import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * Flowers in the foreground, their art from the folder assetsDir.
 */
public class FlowerForegroundPart extends LandscapePart {
    public String assetsDir;

    public FlowerForegroundPart(String name) {
        super(name);
    }
}
