package yo.lib.yogl.stage.model;

/**
 * The light over the stage, by the hour: full daylight from 7 to 19, night from 21 to 5, dawn and
 * dusk between.
 */
public class LightModel {
    private static final int NIGHT_COLOR = 0x303a58;
    private int myAmbientLightColor = 0xffffff;
    private float myDaylight = 1;

    /**
     * Sets the light of the hour; tells whether it changed.
     */
    boolean update(float hour) {
        float daylight = Math.max(0, Math.min(1, Math.min(hour - 5, 21 - hour) / 2));
        if (daylight == myDaylight) return false;
        myDaylight = daylight;
        int color = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            int night = (NIGHT_COLOR >> shift) & 0xff;
            color |= Math.round(night + (255 - night) * daylight) << shift;
        }
        myAmbientLightColor = color;
        return true;
    }

    /**
     * 0xRRGGBB, white in full daylight.
     */
    public int getAmbientLightColor() {
        return myAmbientLightColor;
    }

    public boolean isDarkForHuman() {
        return myDaylight < 0.5f;
    }
}
