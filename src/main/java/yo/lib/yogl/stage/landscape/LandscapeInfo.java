package yo.lib.yogl.stage.landscape;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the app keeps about one landscape, by its id (the landscape's URL): where its files are,
 * when it was first seen, whether it is new and whether the user has been told about it.
 */
public class LandscapeInfo {
    private final String id;
    private String localPath;
    private long timestamp = System.currentTimeMillis();
    private boolean isNew;
    private boolean isNotified;

    public LandscapeInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean value) {
        isNew = value;
    }

    public boolean isNotified() {
        return isNotified;
    }

    public void setNotified(boolean value) {
        isNotified = value;
    }

    /**
     * Writes this info to the app's storage.
     */
    public void apply() {
        LandscapeInfoCollection.geti().write(this);
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("localPath", localPath);
        json.put("timestamp", timestamp);
        json.put("isNew", isNew);
        json.put("isNotified", isNotified);
        return json;
    }

    static LandscapeInfo fromJson(String id, JSONObject json) {
        LandscapeInfo info = new LandscapeInfo(id);
        info.localPath = json.optString("localPath", null);
        info.timestamp = json.optLong("timestamp");
        info.isNew = json.optBoolean("isNew");
        info.isNotified = json.optBoolean("isNotified");
        return info;
    }
}
