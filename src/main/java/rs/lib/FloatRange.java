/*
 * A mutable min and max pair of floats; nothing here checks that min is not above max.
 */
package rs.lib;

public class FloatRange {
    public float min;
    public float max;

    public FloatRange(float min, float max) {
        this.min = min;
        this.max = max;
    }
}
