package yo.lib.model.location;

import yo.lib.model.location.weather.LocationWeather;

/**
 * A location the app shows weather for: its id points at its LocationInfo, and weather holds
 * the current weather and the forecast loaded for it.
 */
public class Location {
    public static final String ID_HOME = "#home";
    public final LocationWeather weather = new LocationWeather(this);
    private final String myName;
    private String myId;

    public Location(LocationManager manager, String name) {
        myName = name;
    }

    public String getId() {
        return myId;
    }

    public void setId(String id) {
        myId = id;
    }

    public LocationInfo getInfo() {
        return LocationInfoCollection.geti().get(myId);
    }

    @Override
    public String toString() {
        return myName + ": " + myId;
    }
}
