/*
 * A car shown by the "Pobeda" symbol; everything else comes from Car.
 */
package yo.lib.yogl.town.car;

import yo.lib.yogl.town.street.StreetLife;

public class Pobeda extends Car {

    public Pobeda(StreetLife streetLife) {
        super(streetLife, "Pobeda");
    }
}
