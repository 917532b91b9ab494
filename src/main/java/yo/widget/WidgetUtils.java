package yo.widget;

import yo.app.R;

public class WidgetUtils {
    /**
     * The drawable of icon 0 of WeatherIconPicker's icons; icon i is this id + i. One icon set
     * serves every theme.
     */
    public static int getIconBase(int theme) {
        return R.drawable.weather_icons_color_large_0;
    }
}
