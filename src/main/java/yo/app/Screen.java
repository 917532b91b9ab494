package yo.app;

import yo.lib.yogl.stage.YoStage;

/**
 * What the app's view shows: the stage.
 */
public class Screen {
    public final YoStage yoStage;

    public Screen(YoStage yoStage) {
        this.yoStage = yoStage;
    }
}
