package yo.lib.sound;

import yo.lib.yogl.stage.model.YoStageModel;
import yo.lib.yogl.stage.util.DynamicWindModel;

/**
 * The village's sound: wind and rain, birds by day, crickets on nights out of winter.
 */
public class ValleySoundController extends SoundController {

    public ValleySoundController(YoStageModel model, DynamicWindModel windModel) {
        super(model, windModel);
    }

    @Override
    protected void doUpdate(boolean day) {
        setLoop("birds", day ? 1 : 0);
        setLoop("crickets", day || myModel.getDay().isWinter() ? 0 : 1);
    }
}
