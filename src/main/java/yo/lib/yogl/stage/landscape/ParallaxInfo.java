package yo.lib.yogl.stage.landscape;

import org.json.JSONObject;

import rs.lib.display.Vec2;

/**
 * How a photo landscape moves with parallax (its parallax map is parallax_map.jpg): the shader's
 * quality (-1 none) and focus (NaN none), the radius as factors of the base radius, and the speed
 * of its own parallax animation in revolutions per second.
 */
public class ParallaxInfo {
    public static final float SPEED_RPS = 0.1f;
    private final int myQuality;
    private final float myFocus;
    private final Vec2 myRadiusFactor = new Vec2(1, 1);
    private final float mySpeedRps;

    public ParallaxInfo(JSONObject json) {
        myQuality = json.optInt("quality", -1);
        myFocus = (float) json.optDouble("focus", Double.NaN);
        JSONObject radius = json.optJSONObject("radiusFactor");
        if (radius != null) myRadiusFactor.set((float) radius.optDouble("x", 1), (float) radius.optDouble("y", 1));
        mySpeedRps = (float) json.optDouble("speedRps", SPEED_RPS);
    }

    public int getQuality() {
        return myQuality;
    }

    public float getFocus() {
        return myFocus;
    }

    public Vec2 getRadiusFactor() {
        return myRadiusFactor;
    }

    public float getSpeedRps() {
        return mySpeedRps;
    }
}
