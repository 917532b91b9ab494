package yo.lib.model.weather.model.part;

public class Temperature {
    /** Degrees Celsius, NaN when unknown. */
    public float value = Float.NaN;

    public float getValue() {
        return value;
    }
}
