package yo.lib.model.location.climate;

/**
 * Climate ids; null is the temperate climate.
 */
public class ClimateUtil {
    public static final String MEDITERRANIAN = "mediterranean";
}
