package rs.lib.astro;

/**
 * A place on the Earth, in degrees (north and east positive).
 */
public class EarthPosition {
    public final double latitude;
    public final double longitude;

    public EarthPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
