package yo.lib.model.weather;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import rs.lib.json.LibJson;
import rs.lib.time.TimeUtil;

/**
 * Weather as the server sent it: the JSON is kept whole, so writeJson gives back what readJson
 * got, and subclasses read their parts of it. updateTime.value is when the server made it.
 */
public abstract class WeatherModel {
    private JSONObject myJson = new JSONObject();
    private long myUpdateTime = TimeUtil.NaN;

    public void readJson(JSONObject json) {
        myJson = json;
        myUpdateTime = TimeUtil.parseTime(LibJson.readString(LibJson.getJson(json, "updateTime"), "value"));
        doReadJson(json);
    }

    protected abstract void doReadJson(JSONObject json);

    public void writeJson(JSONObject json) {
        try {
            for (Iterator<String> keys = myJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, myJson.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getUpdateTime() {
        return myUpdateTime;
    }
}
