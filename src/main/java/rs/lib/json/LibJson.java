/*
 * Every reader accepts a null object and returns its default, so reads can chain through getJson
 * along branches that are missing. Writers go through put, which turns the checked JSONException
 * into an IllegalArgumentException.
 */
package rs.lib.json;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.time.TimeUtil;

/**
 * Reads and writes JSON values without checked exceptions: a missing key or object reads as the
 * default (null, or TimeUtil.NaN for getLong), and setting null removes the key.
 */
public class LibJson {

    /**
     * Returns null both for null text and for text that isn't a JSON object, such as a JSON array
     * or a truncated body, so callers test for null.
     */
    public static JSONObject parse(String text) {
        if (text == null) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject getJson(JSONObject o, String key) {
        return o == null ? null : o.optJSONObject(key);
    }

    public static Object getObject(JSONObject o, String key) {
        return o == null ? null : o.opt(key);
    }

    public static String getString(JSONObject o, String key, String def) {
        // isNull is true both for a missing key and for an explicit JSON null, so both give def; a
        // number or boolean value comes back as its text.
        return o == null || o.isNull(key) ? def : o.optString(key, def);
    }

    public static String readString(JSONObject o, String key) {
        return getString(o, key, null);
    }

    public static int getInt(JSONObject o, String key, int def) {
        return o == null ? def : o.optInt(key, def);
    }

    public static long getLong(JSONObject o, String key) {
        // Uses the same null handling; a value that isn't numeric also reads as TimeUtil.NaN
        // through optLong's fallback.
        return o == null || o.isNull(key) ? TimeUtil.NaN : o.optLong(key, TimeUtil.NaN);
    }

    public static void setString(JSONObject o, String key, String value) {
        put(o, key, value);
    }

    public static void setInt(JSONObject o, String key, int value) {
        put(o, key, value);
    }

    public static void putJson(JSONObject o, String key, JSONObject value) {
        put(o, key, value);
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
