package yo.lib.model.location.weather;

import java.util.ArrayList;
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

    public boolean have() {
        return forecastPoints != null;
    }

    /** The index of the point whose interval holds the time, or -1. */
    public int findForecastPointIndexForGmt(long gmt) {
        for (int i = 0; have() && i < forecastPoints.size(); i++) {
            WeatherPoint point = forecastPoints.get(i);
            if (point.getStart() <= gmt && gmt < point.getEnd()) return i;
        }
        return -1;
    }

    /** The points whose intervals overlap the time span. */
    public List<WeatherPoint> findForecastPoints(long startGmt, long endGmt) {
        List<WeatherPoint> points = new ArrayList<>();
        for (int i = 0; have() && i < forecastPoints.size(); i++) {
            WeatherPoint point = forecastPoints.get(i);
            if (point.getStart() < endGmt && point.getEnd() > startGmt) points.add(point);
        }
        return points;
    }

    /** NaN when no point holds the time. */
    public float findTemperatureForGmt(long gmt) {
        int i = findForecastPointIndexForGmt(gmt);
        return i == -1 ? Float.NaN : forecastPoints.get(i).getWeather().temperature.value;
    }
}
