package yo.lib.yogl.town.motorbike;

import rs.lib.display.DisplayObject;
import yo.lib.yogl.town.car.Car;
import yo.lib.yogl.town.man.Man;
import yo.lib.yogl.town.street.StreetLife;

/**
 * A motorbike, driving in a lane like a car; its driver rides on it.
 */
public class Motorbike extends Car {
    private static final int[] COLORS = {0x202020, 0x8c1c13, 0x1c3f8c, 0xc0c0c0};

    public Motorbike(StreetLife streetLife, String symbol) {
        super(streetLife, symbol);
    }

    public void randomise() {
        setColor(COLORS[(int) (Math.random() * COLORS.length)]);
    }

    /**
     * The man rides the bike: his symbol is on the bike's.
     */
    public void selectDriver(Man driver) {
        DisplayObject dob = driver.getDob();
        dob.setX(0);
        dob.setY(0);
        myDob.addChild(dob);
    }
}
