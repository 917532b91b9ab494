/*
 * Gives each location one current-weather holder and one forecast holder, both bound to that
 * location.
 */
package yo.lib.model.location.weather;

import yo.lib.model.location.Location;

public class LocationWeather {
    public final CurrentWeather current;
    public final ForecastWeather forecast;

    public LocationWeather(Location location) {
        current = new CurrentWeather(location);
        forecast = new ForecastWeather(location);
    }
}
