/*
 * Keeps a location's current weather: an empty MomentWeather until a load finishes, then the
 * weather of the loaded CurrentWeatherModel, which the base class hands in before it signals the
 * change.
 */
package yo.lib.model.location.weather;

import yo.lib.model.location.Location;
import yo.lib.model.weather.WeatherModel;
import yo.lib.model.weather.model.CurrentWeatherModel;
import yo.lib.model.weather.model.MomentWeather;

public class CurrentWeather extends WeatherHolder {
    public MomentWeather weather = new MomentWeather();

    CurrentWeather(Location location) {
        super(location, "current");
    }

    @Override
    protected void setModel(WeatherModel model) {
        weather = ((CurrentWeatherModel) model).weather;
    }
}
