package yo.host.ui.weather;

import android.app.Activity;
import android.content.Intent;

import rs.lib.locale.LibStrings;
import yo.host.HostApp;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.StationInfo;
import yo.lib.model.weather.WeatherManager;

/**
 * Edits the weather sources of one location and saves them at once; commit writes the storage
 * before returning.
 */
public class LocationSettingsHelper {
    private LocationInfo myInfo;

    public void loadDefault() {
        load(HostApp.getInstance().getLocationManager().resolveHomeId());
    }

    public void load(String locationId) {
        myInfo = LocationInfoCollection.geti().get(locationId);
    }

    public LocationInfo getLocationInfo() {
        return myInfo;
    }

    public String getDefaultProviderId(String requestId) {
        return WeatherManager.geti().getDefaultProviderId(requestId);
    }

    /**
     * "" for the default provider, as the provider controllers take it.
     */
    public String getForecastProviderId() {
        String providerId = myInfo.getForecastProviderId();
        return providerId == null ? "" : providerId;
    }

    public void setForecastProvider(String providerId, boolean commit) {
        myInfo.setForecastProviderId(providerId);
        LocationInfoCollection.geti().save(myInfo, commit);
    }

    /**
     * A provider replaces the station. null stands for the default provider: chosen (not commit),
     * it replaces the station too; the save on leaving (commit) keeps a station that is set.
     */
    public void setCurrentProvider(String providerId, boolean commit) {
        if (providerId != null || !commit || myInfo.getStationInfo() == null) {
            myInfo.setCurrentProviderId(providerId);
            myInfo.setStationInfo(null);
        }
        LocationInfoCollection.geti().save(myInfo, commit);
    }

    public void setStation(String providerId, StationInfo station, boolean commit) {
        myInfo.setCurrentProviderId(providerId);
        myInfo.setStationInfo(station);
        LocationInfoCollection.geti().save(myInfo, commit);
    }

    public String getStationSummary() {
        StationInfo station = myInfo.getStationInfo();
        return station == null ? LibStrings.get("None") : station.getCleanId() + " " + station.getName();
    }

    public void openStationPicker(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, StationPickerActivity.class);
        intent.putExtra("extra_location_id", myInfo.getId());
        activity.startActivityForResult(intent, requestCode);
    }
}
