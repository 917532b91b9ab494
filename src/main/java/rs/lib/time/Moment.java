package rs.lib.time;

import java.util.TimeZone;

import rs.lib.event.LibEvent;
import rs.lib.event.Signal;

/**
 * A moment at a place: live (now, as the clock runs) or a chosen local time. Local time is GMT
 * milliseconds shifted by the time zone (hours from GMT; the device's unless given); no part of
 * the day is chosen. onChange tells that it was set, or that a live moment
 * entered a new minute (tick()).
 */
public class Moment {
    public final Signal<LibEvent> onChange = new Signal<>();
    private final float myTimeZone;
    private boolean myIsLive = true;
    private long myLocalTime;
    private long myMinute = -1;

    public Moment() {
        this(TimeZone.getDefault().getOffset(TimeUtil.now()) / 3600000f);
    }

    public Moment(float timeZone) {
        myTimeZone = timeZone;
    }

    public float getTimeZone() {
        return myTimeZone;
    }

    public String getDayPart() {
        return null;
    }

    public boolean isToday() {
        return getLocalTime() / 86400000 == TimeUtil.getLocalNow(myTimeZone) / 86400000;
    }

    public boolean isLive() {
        return myIsLive;
    }

    public long getLocalTime() {
        return myIsLive ? TimeUtil.now() + (long) (myTimeZone * 3600000) : myLocalTime;
    }

    /**
     * The hour of the local day, 0 to 24, with its fraction.
     */
    public float getLocalRealHour() {
        return (getLocalTime() % 86400000) / 3600000f;
    }

    public void setLocalTime(long time) {
        myIsLive = false;
        myLocalTime = time;
        apply();
    }

    /**
     * Called every frame: a live moment tells of each new minute.
     */
    public void tick() {
        if (myIsLive && getLocalTime() / 60000 != myMinute) apply();
    }

    private void apply() {
        myMinute = getLocalTime() / 60000;
        onChange.dispatch(new LibEvent("change"));
    }
}
