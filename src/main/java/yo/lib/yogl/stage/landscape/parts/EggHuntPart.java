package yo.lib.yogl.stage.landscape.parts;

import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * The Easter eggs hidden in the landscape, added while the egg hunt is on.
 */
public class EggHuntPart extends LandscapePart {

    public EggHuntPart() {
        super("eggs");
    }
}
