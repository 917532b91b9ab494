package rs.lib.time;

/**
 * A value that holds from an hour of the day (0 to 24) until the next mark.
 */
public class TimeMark {
    public final float hour;
    public final String value;

    public TimeMark(float hour, String value) {
        this.hour = hour;
        this.value = value;
    }
}
