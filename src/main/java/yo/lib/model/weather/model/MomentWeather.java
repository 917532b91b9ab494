package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.LibJson;
import rs.lib.time.TimeUtil;
import yo.lib.model.weather.model.part.Sky;
import yo.lib.model.weather.model.part.Temperature;
import yo.lib.model.weather.model.part.Wind;

/**
 * The weather at one moment or interval. JSON: {"temperature": {"value": 12.5}, "sky":
 * {"precipitation": {"mode": "rain", "probability": 0.6}, "thunderstorm": {"value": false}}, "wind":
 * {"speed": {"value": 5}, "direction": {"value": 270}}}.
 */
public class MomentWeather {
    public boolean have;
    /** When the server made it (updateTime.value), NaN when not given. */
    public long updateTime = TimeUtil.NaN;
    public final Temperature temperature = new Temperature();
    public final Sky sky = new Sky();
    public final Wind wind = new Wind();

    public void readJson(JSONObject json) {
        have = json != null;
        updateTime = TimeUtil.parseTime(LibJson.readString(LibJson.getJson(json, "updateTime"), "value"));
        temperature.value = getFloat(LibJson.getJson(json, "temperature"), "value");
        JSONObject precipitation = LibJson.getJson(LibJson.getJson(json, "sky"), "precipitation");
        sky.precipitation.mode = LibJson.readString(precipitation, "mode");
        sky.precipitation.probability = getFloat(precipitation, "probability");
        JSONObject thunderstorm = LibJson.getJson(LibJson.getJson(json, "sky"), "thunderstorm");
        sky.thunderstorm.value = thunderstorm != null && thunderstorm.optBoolean("value");
        wind.speed = getFloat(LibJson.getJson(LibJson.getJson(json, "wind"), "speed"), "value");
        wind.direction = getFloat(LibJson.getJson(LibJson.getJson(json, "wind"), "direction"), "value");
    }

    private static float getFloat(JSONObject json, String key) {
        return json == null ? Float.NaN : (float) json.optDouble(key, Double.NaN);
    }

    /** Older than an hour, as the cache's current weather. */
    public boolean isExpired() {
        return !TimeUtil.isNaN(updateTime) && TimeUtil.now() - updateTime > 3600000L;
    }
}
