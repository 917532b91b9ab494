package yo.lib.model.location;

/**
 * The location found from the device's position. This build has no position source, so no
 * location is found: the id stays null.
 */
public class GeoLocationInfo {
    private String myLocationId;

    public String getLocationId() {
        return myLocationId;
    }
}
