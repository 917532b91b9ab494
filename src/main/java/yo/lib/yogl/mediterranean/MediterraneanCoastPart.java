package yo.lib.yogl.mediterranean;

import yo.lib.yogl.palms.PalmWindPart;
import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * The coast, with its palms in the wind.
 */
public class MediterraneanCoastPart extends LandscapePart {

    public MediterraneanCoastPart() {
        super("coast_mc");
        add(new PalmWindPart());
    }
}
