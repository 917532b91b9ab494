/*
 * A car shown by the "Bus" symbol; everything else comes from Car.
 */
package yo.lib.yogl.town.car;

import yo.lib.yogl.town.street.StreetLife;

public class Bus extends Car {

    public Bus(StreetLife streetLife) {
        super(streetLife, "Bus");
    }
}
