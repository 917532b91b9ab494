package yo.lib.yogl.winter;

import yo.lib.sound.SoundController;
import yo.lib.yogl.stage.model.YoStageModel;
import yo.lib.yogl.stage.util.DynamicWindModel;

/**
 * The winter river's sound: wind and rain, the river, crows by day.
 */
public class WinterSoundController extends SoundController {

    public WinterSoundController(YoStageModel model, DynamicWindModel windModel) {
        super(model, windModel);
    }

    @Override
    protected void doUpdate(boolean day) {
        setLoop("crows", day ? 0.5f : 0);
        setLoop("river", 0.3f);
    }
}
