/*
 * A car shown by the "SchoolBus" symbol; everything else comes from Car.
 */
package yo.lib.yogl.town.car;

import yo.lib.yogl.town.street.StreetLife;

public class SchoolBus extends Car {

    public SchoolBus(StreetLife streetLife) {
        super(streetLife, "SchoolBus");
    }
}
