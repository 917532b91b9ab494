package yo.lib.yogl.town.car;

/**
 * A lane of a car street: its z (the y of the wheels on the land) and the direction of its traffic.
 */
public class Lane {
    public float z;
    public final int direction;

    public Lane(float z, int direction) {
        this.z = z;
        this.direction = direction;
    }
}
