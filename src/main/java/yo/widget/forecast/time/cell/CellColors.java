package yo.widget.forecast.time.cell;

import yo.widget.forecast.time.DayForecast;

/**
 * A cell's shade: a faint tint of the day's text colour, fainter in compact rows.
 */
public class CellColors {
    public static ColorPair pick(DayForecast day, boolean compact) {
        ColorPair pair = new ColorPair();
        pair.color = day.textColor & 0xFFFFFF;
        pair.alpha = compact ? 0.05f : 0.1f;
        return pair;
    }

    public static class ColorPair {
        public float alpha;
        public int color;
    }
}
