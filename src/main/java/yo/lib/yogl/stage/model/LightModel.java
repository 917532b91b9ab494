package yo.lib.yogl.stage.model;

/**
 * The light over the stage.
 */
public class LightModel {
    private int myAmbientLightColor = 0xffffff;

    /**
     * 0xRRGGBB, white in full daylight.
     */
    public int getAmbientLightColor() {
        return myAmbientLightColor;
    }
}
