package yo.lib.model.weather.model.part;

/**
 * mode is "no", "rain", "snow" or "hail" (null when unknown); probability is 0..1, NaN when
 * unknown.
 */
public class Precipitation {
    public String mode;
    public float probability = Float.NaN;

    public boolean isRain() {
        return "rain".equals(mode);
    }

    public boolean isHail() {
        return "hail".equals(mode);
    }
}
