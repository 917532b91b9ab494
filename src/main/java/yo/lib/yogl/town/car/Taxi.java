package yo.lib.yogl.town.car;

import yo.lib.yogl.town.street.StreetLife;

/**
 * A taxi, or the same car as a private one when taxi is false: its "checker" shows only on a taxi.
 */
public class Taxi extends Car {
    public boolean taxi = true;

    public Taxi(StreetLife streetLife) {
        super(streetLife, "Taxi");
    }

    @Override
    protected void reflect() {
        super.reflect();
        myDob.getChildByName("checker").setVisible(taxi);
    }
}
