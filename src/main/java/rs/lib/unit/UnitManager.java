package rs.lib.unit;

import java.util.Locale;

/**
 * Formats values in the app's unit system, metric: temperatures in whole degrees Celsius with
 * their sign.
 */
public class UnitManager {
    private static final UnitManager instance = new UnitManager();
    private final UnitSystem unitSystem = new UnitSystem();

    public static UnitManager getInstance() {
        return instance;
    }

    public UnitSystem getUnitSystem() {
        return unitSystem;
    }

    public String format(String aspect, float value, boolean withUnit) {
        if (!"temperature".equals(aspect)) throw new IllegalArgumentException("Unknown aspect " + aspect);
        int degrees = Math.round(value);
        return String.format(Locale.US, degrees > 0 ? "+%d" : "%d", degrees) + (withUnit ? "\u00B0C" : "");
    }
}
