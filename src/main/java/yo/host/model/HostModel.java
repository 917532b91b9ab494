package yo.host.model;

import yo.lib.model.location.LocationManager;

/**
 * The host's model: the app's lasting state, reached through HostApp.getInstance().getModel().
 */
public class HostModel {
    private final LocationManager locationManager = new LocationManager();

    public LocationManager getLocationManager() {
        return locationManager;
    }
}
