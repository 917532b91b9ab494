package yo.lib.yogl.stage.landscape;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.time.TimeUtil;

/**
 * What the app keeps of a landscape, by its id (its URL: a server URL, a folder, or a native
 * landscape's name): the folder of its files, its manifest, the saved zoom and pan per screen
 * orientation, the times of its files' expiry and of the last server version check, when it was
 * first seen, whether it is new and whether the user has been told about it.
 */
public class LandscapeInfo {
    private final String myId;
    private String myLocalPath;
    private LandscapeManifest myManifest;
    private boolean myIsReloadPending;
    private long myFilesExpirationGmt = TimeUtil.NaN;
    private long myServerVersionCheckTimestamp = TimeUtil.NaN;
    private long myTimestamp = System.currentTimeMillis();
    private boolean myIsNew;
    private boolean myIsNotified;
    private final OrientationInfo[] myOrientationInfo = {new OrientationInfo(), new OrientationInfo()};

    public LandscapeInfo(String id) {
        myId = id;
    }

    /**
     * A landscape that lives on the server, its files downloaded to the app's folder.
     */
    public static boolean isRemote(String id) {
        return id.startsWith("http");
    }

    public String getId() {
        return myId;
    }

    public String getLocalPath() {
        return myLocalPath;
    }

    public void setLocalPath(String path) {
        myLocalPath = path;
    }

    public LandscapeManifest getManifest() {
        return myManifest;
    }

    public void setManifest(LandscapeManifest manifest) {
        myManifest = manifest;
    }

    /**
     * @param orientation 1 portrait, 2 landscape
     */
    public OrientationInfo getOrientationInfo(int orientation) {
        return myOrientationInfo[orientation - 1];
    }

    /**
     * Set when the server has a newer version: the files are removed before the next load.
     */
    public boolean isReloadPending() {
        return myIsReloadPending;
    }

    public void setReloadPending(boolean value) {
        myIsReloadPending = value;
    }

    public long getFilesExpirationGmt() {
        return myFilesExpirationGmt;
    }

    public void setFilesExpirationGmt(long gmt) {
        myFilesExpirationGmt = gmt;
    }

    public long getServerVersionCheckTimestamp() {
        return myServerVersionCheckTimestamp;
    }

    public void setServerVersionCheckTimestamp(long gmt) {
        myServerVersionCheckTimestamp = gmt;
    }

    public long getTimestamp() {
        return myTimestamp;
    }

    public boolean isNew() {
        return myIsNew;
    }

    public void setNew(boolean value) {
        myIsNew = value;
    }

    public boolean isNotified() {
        return myIsNotified;
    }

    public void setNotified(boolean value) {
        myIsNotified = value;
    }

    /**
     * Writes this info to the app's storage.
     */
    public void apply() {
        LandscapeInfoCollection.geti().write(this);
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("localPath", myLocalPath);
        json.put("timestamp", myTimestamp);
        json.put("isNew", myIsNew);
        json.put("isNotified", myIsNotified);
        json.put("reloadPending", myIsReloadPending);
        json.put("filesExpiration", myFilesExpirationGmt);
        json.put("serverVersionCheck", myServerVersionCheckTimestamp);
        return json;
    }

    static LandscapeInfo fromJson(String id, JSONObject json) {
        LandscapeInfo info = new LandscapeInfo(id);
        info.myLocalPath = json.optString("localPath", null);
        info.myTimestamp = json.optLong("timestamp");
        info.myIsNew = json.optBoolean("isNew");
        info.myIsNotified = json.optBoolean("isNotified");
        info.myIsReloadPending = json.optBoolean("reloadPending");
        info.myFilesExpirationGmt = json.optLong("filesExpiration", TimeUtil.NaN);
        info.myServerVersionCheckTimestamp = json.optLong("serverVersionCheck", TimeUtil.NaN);
        return info;
    }

    @Override
    public String toString() {
        return "id=" + myId + ", localPath=" + myLocalPath + ", reloadPending=" + myIsReloadPending
                + ", filesExpiration=" + (TimeUtil.isNaN(myFilesExpirationGmt) ? "?" : TimeUtil.formatTime(myFilesExpirationGmt));
    }

    public static class OrientationInfo {
        /** The user's zoom and pan, or null for the landscape's default. */
        public LandscapeTransform transform;
    }
}
