package yo.host.model;

import android.content.Context;

import yo.host.HostApp;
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
     * The id of the landscape selected for the home location, or null; kept in the app's
     * preferences ("location", key "home_landscape").
     */
    public String getHomeLandscapeId() {
        return HostApp.getInstance().getContext().getSharedPreferences("location", Context.MODE_PRIVATE).getString("home_landscape", null);
    }

    public void setHomeLandscapeId(String landscapeId) {
        HostApp.getInstance().getContext().getSharedPreferences("location", Context.MODE_PRIVATE).edit().putString("home_landscape", landscapeId).apply();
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
