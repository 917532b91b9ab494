package yo.widget.forecast.time;

/**
 * The look of one day's row of the forecast widget.
 */
public class DayForecast {
    public int theme;
    public boolean roundedCorners;
    public int textColor;
}
