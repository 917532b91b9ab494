package rs.lib.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers. Times are milliseconds; NaN stands for "no time". Time strings are GMT, as
 * 2026-05-01T09:00:00Z.
 */
public class TimeUtil {
    public static final long NaN = -1;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean isNaN(long time) {
        return time == NaN;
    }

    public static long parseTime(String text) {
        if (text == null) return NaN;
        try {
            return createFormat().parse(text).getTime();
        } catch (ParseException e) {
            return NaN;
        }
    }

    public static String formatTime(long time) {
        return createFormat().format(time);
    }

    private static SimpleDateFormat createFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    /** Local times are kept as if they were GMT: the location's clock reading. */
    public static long gmtToLocal(long gmt, float timeZone) {
        return gmt + (long) (timeZone * HOUR);
    }

    public static long localToGmt(long local, float timeZone) {
        return local - (long) (timeZone * HOUR);
    }

    public static long getLocalNow(float timeZone) {
        return gmtToLocal(now(), timeZone);
    }

    /** The number of the day since 1970. */
    public static int getDay(long time) {
        return (int) Math.floorDiv(time, DAY);
    }

    public static long getDayStart(long time) {
        return getDay(time) * DAY;
    }

    public static int getHours(long time) {
        return (int) (Math.floorMod(time, DAY) / HOUR);
    }

    public static float getFloatHours(long time) {
        return Math.floorMod(time, DAY) / (float) HOUR;
    }

    public static int getMinutes(long time) {
        return (int) (Math.floorMod(time, HOUR) / 60000);
    }

    public static int getSeconds(long time) {
        return (int) (Math.floorMod(time, 60000L) / 1000);
    }

    /** The time of that day at the given hour of the day. */
    public static long setHours(long time, float hours) {
        return getDayStart(time) + (long) (hours * HOUR);
    }

    public static String formatDuration(long ms) {
        return String.format(Locale.US, "%dh %02dm %02ds", ms / HOUR, ms % HOUR / 60000, ms % 60000 / 1000);
    }
}
