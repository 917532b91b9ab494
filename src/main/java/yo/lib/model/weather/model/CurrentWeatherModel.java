/*
 * Reads current weather as one MomentWeather, replacing the previous object on each read.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import yo.lib.model.weather.WeatherModel;

public class CurrentWeatherModel extends WeatherModel {
    public MomentWeather weather = new MomentWeather();

    @Override
    protected void doReadJson(JSONObject json) {
        weather = new MomentWeather();
        weather.readJson(json);
    }
}
