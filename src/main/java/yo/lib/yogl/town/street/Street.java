package yo.lib.yogl.town.street;

/**
 * A street of the street life, running along x across the land. z2 is its near edge: the y on the
 * land of the feet of who walks on it.
 */
public class Street {
    public float z2;

    public Street(float z2) {
        this.z2 = z2;
    }
}
