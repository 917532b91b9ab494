package rs.lib.unit;

/**
 * The units values are shown in; the metric one writes temperatures with a degree sign.
 */
public class UnitSystem {
    public boolean omitsDegreeSign() {
        return false;
    }
}
