package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.LibJson;
import yo.lib.model.weather.model.part.Sky;
import yo.lib.model.weather.model.part.Temperature;

/**
 * The weather at one moment or interval. JSON: {"temperature": {"value": 12.5}, "sky":
 * {"precipitation": {"mode": "rain", "probability": 0.6}, "thunderstorm": {"value": false}}}.
 */
public class MomentWeather {
    public boolean have;
    public final Temperature temperature = new Temperature();
    public final Sky sky = new Sky();

    public void readJson(JSONObject json) {
        have = json != null;
        temperature.value = getFloat(LibJson.getJson(json, "temperature"), "value");
        JSONObject precipitation = LibJson.getJson(LibJson.getJson(json, "sky"), "precipitation");
        sky.precipitation.mode = LibJson.readString(precipitation, "mode");
        sky.precipitation.probability = getFloat(precipitation, "probability");
        JSONObject thunderstorm = LibJson.getJson(LibJson.getJson(json, "sky"), "thunderstorm");
        sky.thunderstorm.value = thunderstorm != null && thunderstorm.optBoolean("value");
    }

    private static float getFloat(JSONObject json, String key) {
        return json == null ? Float.NaN : (float) json.optDouble(key, Double.NaN);
    }
}
