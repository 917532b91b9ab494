/*
 * A car shown by the "WvBug" symbol; everything else comes from Car.
 */
package yo.lib.yogl.town.car;

import yo.lib.yogl.town.street.StreetLife;

public class WvBug extends Car {

    public WvBug(StreetLife streetLife) {
        super(streetLife, "WvBug");
    }
}
