package rs.lib.time;

/**
 * Time helpers; times are milliseconds since the epoch, GMT.
 */
public class TimeUtil {

    public static long now() {
        return System.currentTimeMillis();
    }
}
