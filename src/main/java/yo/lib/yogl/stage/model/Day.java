/*
 * Gives the calendar fields of the shared moment's local time, and maps the month with climateId
 * to a season through SeasonMap.
 */
package yo.lib.yogl.stage.model;

import java.util.Calendar;
import java.util.TimeZone;

import rs.lib.time.Moment;
import yo.lib.model.location.climate.SeasonMap;

/**
 * The day of the stage's moment, in the climate of the shown landscape.
 */
public class Day {
    /**
     * Package access: YoStageModel.setClimateId sets it.
     */
    String climateId;
    private final Moment myMoment;

    Day(Moment moment) {
        myMoment = moment;
    }

    public String getSeasonId() {
        return SeasonMap.getSeasonId(getMonth(), climateId);
    }

    public boolean isWinter() {
        return SeasonMap.SEASON_WINTER.equals(getSeasonId());
    }

    /**
     * 0 = January.
     */
    public int getMonth() {
        return getCalendar().get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return getCalendar().get(Calendar.DAY_OF_MONTH);
    }

    private Calendar getCalendar() {
        // A fresh GMT calendar on each call reads the local-time millis with no further zone shift
        // and follows the moment's current value.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(myMoment.getLocalTime());
        return calendar;
    }
}
