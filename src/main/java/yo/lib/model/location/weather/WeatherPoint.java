package yo.lib.model.location.weather;

import yo.lib.model.weather.model.MomentWeather;

/**
 * The weather of one forecast interval, from start to end (GMT ms).
 */
public class WeatherPoint {
    private final long myStart;
    private final long myEnd;
    private final MomentWeather myWeather;

    public WeatherPoint(long start, long end, MomentWeather weather) {
        myStart = start;
        myEnd = end;
        myWeather = weather;
    }

    public long getStart() {
        return myStart;
    }

    public long getEnd() {
        return myEnd;
    }

    public MomentWeather getWeather() {
        return myWeather;
    }
}
