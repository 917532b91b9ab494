/*
 * Reads a forecast into weather points, one per interval, each with start and end times and a
 * MomentWeather read from that interval.
 */
package yo.lib.model.weather.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rs.lib.json.LibJson;
import rs.lib.time.TimeUtil;
import yo.lib.model.weather.WeatherModel;
import yo.lib.model.location.weather.WeatherPoint;

/**
 * JSON: {"updateTime": {...}, "intervals": {"interval": [{"start": time, "end": time, and the
 * fields of MomentWeather}, ...]}}.
 */
public class ForecastWeatherModel extends WeatherModel {
    public List<WeatherPoint> points = new ArrayList<>();

    @Override
    protected void doReadJson(JSONObject json) {
        // Each read starts a new list, so earlier points are dropped; missing intervals leave it
        // empty.
        points = new ArrayList<>();
        JSONObject intervalsJson = LibJson.getJson(json, "intervals");
        JSONArray intervals = intervalsJson == null ? null : intervalsJson.optJSONArray("interval");
        for (int i = 0; intervals != null && i < intervals.length(); i++) {
            JSONObject interval = intervals.optJSONObject(i);
            MomentWeather weather = new MomentWeather();
            weather.readJson(interval);
            points.add(new WeatherPoint(TimeUtil.parseTime(LibJson.readString(interval, "start")), TimeUtil.parseTime(LibJson.readString(interval, "end")), weather));
        }
    }
}
