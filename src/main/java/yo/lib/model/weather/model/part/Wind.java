package yo.lib.model.weather.model.part;

public class Wind {
    /** m/s, NaN when unknown. */
    public float speed = Float.NaN;
    /** Degrees the wind blows from (0 north, 90 east), NaN when unknown. */
    public float direction = Float.NaN;
}
