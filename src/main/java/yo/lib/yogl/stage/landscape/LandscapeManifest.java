package yo.lib.yogl.stage.landscape;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.display.Size2;
import rs.lib.display.Vec2;

/**
 * A landscape's manifest, from its manifest.json, for example:
 * {"name": "Lake", "type": "picture", "horizonLevel": 420, "wantSky": true, "rotation": 0,
 *  "orientation": {"portrait": {"pivot": {"x": 300, "y": 500},
 *                               "undisclosedSize": {"width": 400, "height": 600}}},
 *  "depthInfo": {}, "parallaxInfo": {"quality": 1, "focus": 0.5,
 *                                   "radiusFactor": {"x": 1, "y": 0.5}, "speedRps": 0.1}}
 * Lengths are in the photo's own pixels (before any downsampling); horizonLevel -1 means none.
 */
public class LandscapeManifest {
    public static final String FILE_NAME = "manifest.json";
    private String myName;
    private String myType;
    private int myHorizonLevel = -1;
    private boolean myWantSky = true;
    private int myRotation;
    private int myWidth;
    private int myHeight;
    private final OrientationInfo[] myOrientationInfo = new OrientationInfo[2];
    private DepthInfo myDepthInfo;
    private ParallaxInfo myParallaxInfo;

    public static LandscapeManifest parse(JSONObject json) throws JSONException {
        LandscapeManifest manifest = new LandscapeManifest();
        manifest.myName = json.optString("name", null);
        manifest.myType = json.optString("type", null);
        manifest.myHorizonLevel = json.optInt("horizonLevel", -1);
        manifest.myWantSky = json.optBoolean("wantSky", true);
        manifest.myRotation = json.optInt("rotation", 0);
        JSONObject orientation = json.optJSONObject("orientation");
        if (orientation != null) {
            manifest.myOrientationInfo[0] = OrientationInfo.parse(orientation.optJSONObject("portrait"));
            manifest.myOrientationInfo[1] = OrientationInfo.parse(orientation.optJSONObject("landscape"));
        }
        if (json.has("depthInfo")) manifest.myDepthInfo = new DepthInfo();
        JSONObject parallax = json.optJSONObject("parallaxInfo");
        if (parallax != null) manifest.myParallaxInfo = new ParallaxInfo(parallax);
        return manifest;
    }

    public String getName() {
        return myName;
    }

    public String getType() {
        return myType;
    }

    public int getHorizonLevel() {
        return myHorizonLevel;
    }

    public void setHorizonLevel(int level) {
        myHorizonLevel = level;
    }

    public boolean wantSky() {
        return myWantSky;
    }

    public void setWantSky(boolean wantSky) {
        myWantSky = wantSky;
    }

    public void setWidth(int width) {
        myWidth = width;
    }

    public void setHeight(int height) {
        myHeight = height;
    }

    public int getRotation() {
        return myRotation;
    }

    /**
     * @param orientation 1 portrait, 2 landscape
     */
    public OrientationInfo getOrientationInfo(int orientation) {
        return myOrientationInfo[orientation - 1];
    }

    public DepthInfo getDepthInfo() {
        return myDepthInfo;
    }

    public ParallaxInfo getParallaxInfo() {
        return myParallaxInfo;
    }

    /**
     * How the landscape sits on a screen of one orientation: its pivot goes to the bottom centre,
     * and its undisclosed size (when given) is what must fit on the screen.
     */
    public static class OrientationInfo {
        private Vec2 myPivot;
        private Size2 myUndisclosedSize;

        static OrientationInfo parse(JSONObject json) throws JSONException {
            if (json == null) return null;
            OrientationInfo info = new OrientationInfo();
            JSONObject pivot = json.getJSONObject("pivot");
            info.myPivot = new Vec2((float) pivot.getDouble("x"), (float) pivot.getDouble("y"));
            JSONObject size = json.optJSONObject("undisclosedSize");
            if (size != null) info.myUndisclosedSize = new Size2((float) size.getDouble("width"), (float) size.getDouble("height"));
            return info;
        }

        public Vec2 getPivot() {
            return myPivot;
        }

        public Size2 getUndisclosedSize() {
            return myUndisclosedSize;
        }
    }
}
