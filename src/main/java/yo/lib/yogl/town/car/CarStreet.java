package yo.lib.yogl.town.car;

import yo.lib.yogl.town.street.Street;

/**
 * A street with lanes for cars.
 */
public class CarStreet extends Street {
    public Lane[] lanes;

    public CarStreet(Lane... lanes) {
        super(lanes[lanes.length - 1].z);
        this.lanes = lanes;
    }
}
