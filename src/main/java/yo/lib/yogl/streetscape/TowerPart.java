package yo.lib.yogl.streetscape;

import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * A tower over the town: the TV tower or a cell tower.
 */
public class TowerPart extends LandscapePart {

    public TowerPart(String name) {
        super(name);
    }
}
