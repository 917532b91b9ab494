/*
 * Holds one location's stored data and converts it to and from the JSON that
 * LocationInfoCollection keeps; the provider, station and landscape choices can change, and the
 * rest is fixed when the object is built.
 */
package yo.lib.model.location;

import org.json.JSONObject;

import rs.lib.astro.EarthPosition;
import rs.lib.json.LibJson;

/**
 * What the app keeps of one location: its id, name, time zone (hours from GMT) and its weather
 * sources. A null provider id means the default provider; with a station, the current weather
 * comes from that station.
 */
public class LocationInfo {
    private final String myId;
    private final String myName;
    private final float myTimeZone;
    private final double myLatitude;
    private final double myLongitude;
    private String myCurrentProviderId;
    private String myForecastProviderId;
    private StationInfo myStationInfo;
    private String myLandscapeId;

    /**
     * A missing timeZone, latitude or longitude becomes 0, and toJson then writes that 0 out, so a
     * reload keeps 0 rather than an absent value.
     */
    public LocationInfo(JSONObject json) {
        myId = LibJson.readString(json, "id");
        myName = LibJson.readString(json, "name");
        myTimeZone = (float) json.optDouble("timeZone", 0);
        myLatitude = json.optDouble("latitude", 0);
        myLongitude = json.optDouble("longitude", 0);
        myCurrentProviderId = LibJson.readString(json, "currentProviderId");
        myForecastProviderId = LibJson.readString(json, "forecastProviderId");
        myStationInfo = StationInfo.fromJson(LibJson.getJson(json, "station"));
        myLandscapeId = LibJson.readString(json, "landscapeId");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        LibJson.setString(json, "id", myId);
        LibJson.setString(json, "name", myName);
        // The numbers are written as strings, and the constructor's optDouble reads them back as
        // numbers, so a saved entry loads the same values.
        LibJson.setString(json, "timeZone", Float.toString(myTimeZone));
        LibJson.setString(json, "latitude", Double.toString(myLatitude));
        LibJson.setString(json, "longitude", Double.toString(myLongitude));
        LibJson.setString(json, "currentProviderId", myCurrentProviderId);
        LibJson.setString(json, "forecastProviderId", myForecastProviderId);
        LibJson.setString(json, "landscapeId", myLandscapeId);
        // The station is written only when one is set, so a cleared station leaves no station
        // entry in the saved JSON.
        if (myStationInfo != null) LibJson.putJson(json, "station", myStationInfo.toJson());
        return json;
    }

    public String getId() {
        return myId;
    }

    public String getName() {
        return myName;
    }

    public String formatTitle() {
        return myName;
    }

    public EarthPosition getEarthPosition() {
        return new EarthPosition(myLatitude, myLongitude);
    }

    public float getTimeZone() {
        return myTimeZone;
    }

    public String getCurrentProviderId() {
        return myCurrentProviderId;
    }

    /**
     * Setters change only this object; the choice lasts only once LocationInfoCollection.save
     * stores it, because get() parses a fresh copy every time.
     */
    public void setCurrentProviderId(String providerId) {
        myCurrentProviderId = providerId;
    }

    public String getForecastProviderId() {
        return myForecastProviderId;
    }

    public void setForecastProviderId(String providerId) {
        myForecastProviderId = providerId;
    }

    /**
     * The landscape kept for this location, or null when it shows the one shown everywhere.
     */
    public String resolveLandscapeId() {
        return myLandscapeId;
    }

    /**
     * Null goes back to the landscape shown everywhere, as resolveLandscapeId describes.
     */
    public void setLandscapeId(String landscapeId) {
        myLandscapeId = landscapeId;
    }

    public StationInfo getStationInfo() {
        return myStationInfo;
    }

    public void setStationInfo(StationInfo stationInfo) {
        myStationInfo = stationInfo;
    }
}
