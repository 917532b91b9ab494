package yo.lib.yogl.landscape2;

import yo.lib.sound.SoundController;
import yo.lib.yogl.stage.model.YoStageModel;
import yo.lib.yogl.stage.util.DynamicWindModel;

/**
 * The park's sound: wind and rain, birds by day, an owl at night.
 */
public class LandscapeSoundController extends SoundController {

    public LandscapeSoundController(YoStageModel model, DynamicWindModel windModel) {
        super(model, windModel);
    }

    @Override
    protected void doUpdate(boolean day) {
        setLoop("birds", day ? 1 : 0);
        setLoop("owl", day ? 0 : 0.5f);
    }
}
