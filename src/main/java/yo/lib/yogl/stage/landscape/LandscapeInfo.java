package yo.lib.yogl.stage.landscape;

import rs.lib.time.TimeUtil;

/**
 * What the app keeps of a landscape, by its id (its URL: a server URL, a folder, or a native
 * landscape's name): the folder of its files, its manifest, the saved zoom and pan per screen
 * orientation, and the times of its files' expiry and of the last server version check.
 */
public class LandscapeInfo {
    private final String myId;
    private String myLocalPath;
    private LandscapeManifest myManifest;
    private boolean myIsReloadPending;
    private long myFilesExpirationGmt = TimeUtil.NaN;
    private long myServerVersionCheckTimestamp = TimeUtil.NaN;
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

    /**
     * Commits the changes; the collection keeps the infos (LandscapeInfoCollection.apply).
     */
    public void apply() {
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
