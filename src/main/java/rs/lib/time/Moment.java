package rs.lib.time;

/**
 * A moment shown for a location: here always live, the location's now in its time zone (hours
 * from GMT), with no part of the day chosen.
 */
public class Moment {
    private final float myTimeZone;

    public Moment(float timeZone) {
        myTimeZone = timeZone;
    }

    public long getLocalTime() {
        return TimeUtil.getLocalNow(myTimeZone);
    }

    public String getDayPart() {
        return null;
    }

    public boolean isLive() {
        return true;
    }

    public boolean isToday() {
        return true;
    }

    public float getTimeZone() {
        return myTimeZone;
    }
}
