package yo.lib.yogl.stage.landscape;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rs.lib.LibLog;

/**
 * The landscape infos by id, kept in the app's preferences file "landscape_info" (one JSON
 * value per id). Made once by the host's repository; safe to use from the IO thread.
 */
public class LandscapeInfoCollection {
    private static LandscapeInfoCollection instance;

    private final SharedPreferences prefs;
    private final Map<String, LandscapeInfo> infos = new HashMap<>();

    public static LandscapeInfoCollection geti() {
        return instance;
    }

    public LandscapeInfoCollection(Context context) {
        instance = this;
        prefs = context.getSharedPreferences("landscape_info", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                infos.put(entry.getKey(), LandscapeInfo.fromJson(entry.getKey(), new JSONObject((String) entry.getValue())));
            } catch (JSONException e) {
                LibLog.error("LandscapeInfoCollection: bad info " + entry.getKey(), e);
            }
        }
    }

    public synchronized LandscapeInfo get(String id) {
        return infos.get(id);
    }

    public synchronized void put(LandscapeInfo info) {
        infos.put(info.getId(), info);
    }

    /**
     * Writes every info to the app's storage.
     */
    public synchronized void apply() {
        SharedPreferences.Editor editor = prefs.edit();
        for (LandscapeInfo info : infos.values()) {
            store(editor, info);
        }
        editor.apply();
    }

    /**
     * Every new landscape counts as told about; written at once.
     */
    public synchronized void setAllNotified() {
        for (LandscapeInfo info : infos.values()) {
            if (info.isNew()) info.setNotified(true);
        }
        apply();
    }

    synchronized void write(LandscapeInfo info) {
        infos.put(info.getId(), info);
        SharedPreferences.Editor editor = prefs.edit();
        store(editor, info);
        editor.apply();
    }

    private static void store(SharedPreferences.Editor editor, LandscapeInfo info) {
        try {
            editor.putString(info.getId(), info.toJson().toString());
        } catch (JSONException e) {
            LibLog.error("LandscapeInfoCollection: can't write " + info.getId(), e);
        }
    }
}
