package yo.lib.model.location.weather;

import java.util.List;

import yo.lib.model.location.Location;
import yo.lib.model.weather.WeatherModel;
import yo.lib.model.weather.model.ForecastWeatherModel;

public class ForecastWeather extends WeatherHolder {
    /** The forecast intervals in time order; null until a forecast is loaded. */
    public List<WeatherPoint> forecastPoints;

    ForecastWeather(Location location) {
        super(location, "forecast");
    }

    @Override
    protected void setModel(WeatherModel model) {
        forecastPoints = ((ForecastWeatherModel) model).points;
    }
}
