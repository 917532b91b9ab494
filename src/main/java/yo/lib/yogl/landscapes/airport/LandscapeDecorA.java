package yo.lib.yogl.landscapes.airport;

import yo.lib.yogl.landscapes.airport.city.DowntownPart;
import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * The city behind the airport: the downtown.
 */
public class LandscapeDecorA extends LandscapePart {

    public LandscapeDecorA() {
        super("decorA_mc");
        add(new DowntownPart());
    }
}
