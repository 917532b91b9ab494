package yo.lib.model.weather.cwf;

import java.util.Arrays;
import java.util.List;

/**
 * Weather codes: the precipitation modes from weakest to strongest.
 */
public class Cwf {
    private static final List<String> PRECIPITATION = Arrays.asList("no", "snow", "rain", "hail");

    /** Higher for stronger precipitation; 0 for none or unknown. */
    public static int getPrecipPriority(String mode) {
        return Math.max(0, PRECIPITATION.indexOf(mode));
    }
}
