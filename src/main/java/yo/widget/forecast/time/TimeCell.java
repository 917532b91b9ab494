package yo.widget.forecast.time;

/**
 * One hour cell of the forecast widget's row, as its listener draws it. iconId 0 is no icon.
 */
public class TimeCell {
    public int layout;
    public float backgroundAlpha;
    /** RGB, without alpha. */
    public int backgroundColor;
    public int backgroundResId;
    public int textColor;
    public int theme;
    public CharSequence timeLabel;
    public String temperatureText;
    public int iconId;
    public String[] values;
    public int textSize;

    public void setSize(int textSize) {
        this.textSize = textSize;
    }
}
