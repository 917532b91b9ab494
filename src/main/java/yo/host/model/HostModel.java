package yo.host.model;

import android.content.Context;
import android.content.SharedPreferences;

import yo.host.HostApp;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.yogl.ui.weather.WeatherIconPicker;

/**
 * The host's model: the app's lasting state, reached through HostApp.getInstance().getModel().
 */
public class HostModel {
    private final LocationManager locationManager = new LocationManager();

    public LocationManager getLocationManager() {
        return locationManager;
    }

    /**
     * The id of the landscape shown at the home location, or null: the home location's own
     * landscape, or, when it has none or "#global", the landscape shown everywhere, kept in the
     * app's preferences ("location", key "landscape").
     */
    public String getHomeLandscapeId() {
        String id = getHomeInfo().resolveLandscapeId();
        return id != null && !"#global".equals(id) ? id : getPreferences().getString("landscape", null);
    }

    /**
     * global: the landscape is shown everywhere, and the home location follows it; otherwise it is
     * the home location's own.
     */
    public void setHomeLandscapeId(String landscapeId, boolean global) {
        LocationInfo info = getHomeInfo();
        info.setLandscapeId(global ? "#global" : landscapeId);
        LocationInfoCollection.geti().save(info, false);
        if (global) getPreferences().edit().putString("landscape", landscapeId).apply();
    }

    private LocationInfo getHomeInfo() {
        return LocationInfoCollection.geti().get(locationManager.resolveHomeId());
    }

    private SharedPreferences getPreferences() {
        return HostApp.getInstance().getContext().getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    private final LicenseManager licenseManager = new LicenseManager();

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    private final LandscapeSettings landscapeSettings = new LandscapeSettings();
    private final LandscapeEventSink landscapeEventSink = new LandscapeEventSink();

    public LandscapeSettings getLandscapeSettings() {
        return landscapeSettings;
    }

    public LandscapeEventSink getLandscapeEventSink() {
        return landscapeEventSink;
    }

    private final WeatherIconPicker weatherIconPicker = new WeatherIconPicker();

    public WeatherIconPicker getWeatherIconPicker() {
        return weatherIconPicker;
    }
}
