package yo.lib.model.location;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;

import rs.lib.LibAnalytics;
import rs.lib.event.LibEvent;
import rs.lib.event.Signal;
import rs.lib.json.LibJson;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

/**
 * The app's locations, which of them is home and which is selected (Location.ID_HOME stands for
 * home). On the first start the home location comes from the app's own asset home_location.json;
 * the location ids are kept in the app's preferences.
 */
public class LocationManager {
    public final Signal<LibEvent> onChange = new Signal<>();
    private final HashSet<String> myLocations = new HashSet<>();
    private String myHomeId;
    private String mySelectedId;
    private final GeoLocationInfo myGeoLocationInfo = new GeoLocationInfo();

    public void load() {
        SharedPreferences preferences = LibAnalytics.getInstance().getContext().getSharedPreferences("location_manager", Context.MODE_PRIVATE);
        myHomeId = preferences.getString("homeId", null);
        mySelectedId = preferences.getString("selectedId", Location.ID_HOME);
        if (myHomeId == null) {
            LocationInfo home = new LocationInfo(LibJson.parse(readAsset("home_location.json")));
            LocationInfoCollection.geti().save(home, true);
            myHomeId = home.getId();
            preferences.edit().putString("homeId", myHomeId).putStringSet("locations", Collections.singleton(myHomeId)).commit();
        }
        myLocations.addAll(preferences.getStringSet("locations", Collections.emptySet()));
    }

    public String resolveHomeId() {
        return myHomeId;
    }

    public String getSelectedId() {
        return mySelectedId;
    }

    public void selectLocation(String locationId, boolean save) {
        mySelectedId = locationId;
        if (!save) return;
        LibAnalytics.getInstance().getContext().getSharedPreferences("location_manager", Context.MODE_PRIVATE).edit().putString("selectedId", locationId).apply();
    }

    /**
     * The new landscapes the location offers (all of them, everywhere) count as told about.
     */
    public void markAllLandscapesNotified(String locationId) {
        LandscapeInfoCollection.geti().setAllNotified();
    }

    public GeoLocationInfo getGeoLocationInfo() {
        return myGeoLocationInfo;
    }

    /**
     * The city of a location: the app's locations are cities.
     */
    public String resolveCityId(String locationId) {
        return locationId;
    }

    public HashSet<String> getLocations() {
        return new HashSet<>(myLocations);
    }

    private static String readAsset(String name) {
        try (InputStream in = LibAnalytics.getInstance().getContext().getAssets().open(name)) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new IllegalStateException("Asset missing: " + name, e);
        }
    }
}
