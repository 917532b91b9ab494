/*
 * A car shown by the "Mustang" symbol; everything else comes from Car.
 */
package yo.lib.yogl.town.car;

import yo.lib.yogl.town.street.StreetLife;

public class Mustang extends Car {

    public Mustang(StreetLife streetLife) {
        super(streetLife, "Mustang");
    }
}
