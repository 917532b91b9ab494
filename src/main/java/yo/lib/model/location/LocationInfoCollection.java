package yo.lib.model.location;

import android.content.Context;
import android.content.SharedPreferences;

import rs.lib.LibAnalytics;
import rs.lib.json.LibJson;

/**
 * The LocationInfo of every location the app knows, kept in the app's preferences as JSON, one
 * entry per location id. get() reads the stored state, so a saved change is seen after a restart.
 */
public class LocationInfoCollection {
    private static final LocationInfoCollection instance = new LocationInfoCollection();

    public static LocationInfoCollection geti() {
        return instance;
    }

    public LocationInfo get(String id) {
        String text = getPreferences().getString(id, null);
        return text == null ? null : new LocationInfo(LibJson.parse(text));
    }

    /**
     * commit writes at once; otherwise the write is applied in the background.
     */
    public void save(LocationInfo info, boolean commit) {
        SharedPreferences.Editor editor = getPreferences().edit().putString(info.getId(), info.toJson().toString());
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    private SharedPreferences getPreferences() {
        return LibAnalytics.getInstance().getContext().getSharedPreferences("location_info", Context.MODE_PRIVATE);
    }
}
