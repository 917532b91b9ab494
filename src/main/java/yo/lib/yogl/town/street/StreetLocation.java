package yo.lib.yogl.town.street;

import yo.lib.yogl.town.car.Lane;

/**
 * Where an actor is put on the street life: x along the road, and either a lane (which gives z and
 * the direction) or z and direction.
 */
public class StreetLocation {
    public Street road;
    public Lane lane;
    public float x;
    public float z;
    public int direction;
}
