/*
 * A motorbike shown by the "Harley" symbol, with Motorbike's colours and driver.
 */
package yo.lib.yogl.town.motorbike;

import yo.lib.yogl.town.street.StreetLife;

public class Harley extends Motorbike {

    public Harley(StreetLife streetLife) {
        super(streetLife, "Harley");
    }
}
