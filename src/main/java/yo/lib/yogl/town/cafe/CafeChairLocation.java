package yo.lib.yogl.town.cafe;

/**
 * A chair of the café: where a man sits (x and z on the land), and which way he faces.
 */
public class CafeChairLocation {
    public final float x;
    public final float z;
    public final int direction;

    public CafeChairLocation(float x, float z, int direction) {
        this.x = x;
        this.z = z;
        this.direction = direction;
    }
}
