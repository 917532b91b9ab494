package yo.lib.yogl.ui.weather;

import java.util.Arrays;
import java.util.List;

import yo.lib.model.weather.model.MomentWeather;

/**
 * Picks the weather icon of a moment: a weather id from its sky, then the icon index of that id
 * (clear sky has a night icon). Index i is the drawable weather_icons_color_large_i.
 */
public class WeatherIconPicker {
    private static final List<String> ICONS = Arrays.asList("clear", "clear_night", "rain", "snow", "hail", "thunderstorm");

    /** null when the moment's sky is not known. */
    public String pickWeatherId(MomentWeather weather) {
        if (!weather.have) return null;
        if (weather.sky.thunderstorm.have()) return "thunderstorm";
        String mode = weather.sky.precipitation.mode;
        if ("no".equals(mode)) return "clear";
        return ICONS.contains(mode) ? mode : null;
    }

    public int convertForDayTime(String weatherId, boolean night) {
        if (night && "clear".equals(weatherId)) weatherId = "clear_night";
        return ICONS.indexOf(weatherId);
    }

    /** -1 when there is no icon. */
    public int pickForDayTime(MomentWeather weather, boolean night) {
        String id = pickWeatherId(weather);
        return id == null ? -1 : convertForDayTime(id, night);
    }
}
