/*
 * Holds the sky's precipitation and thunderstorm parts, both final.
 */
package yo.lib.model.weather.model.part;

public class Sky {
    public final Precipitation precipitation = new Precipitation();
    public final Thunderstorm thunderstorm = new Thunderstorm();
}
