/*
 * Holds the thunderstorm flag; have() returns that same flag.
 */
package yo.lib.model.weather.model.part;

public class Thunderstorm {
    public boolean value;

    public boolean have() {
        return value;
    }
}
