package yo.lib.yogl.stage.landscape;

import rs.lib.color.ColorUtil;
import rs.lib.display.DisplayObject;

/**
 * Stands for the sky below the horizon while a photo fades in over it: a box in the light's
 * colour.
 */
public class LandscapeStubOfSky extends DisplayObject {

    public LandscapeStubOfSky(Landscape landscape) {
        name = "landscapeStubOfSky";
        ColorUtil.setColorAndAlpha(requestColorTransform(), landscape.getStageModel().light.getAmbientLightColor(), 1);
        applyColorTransform();
    }
}
