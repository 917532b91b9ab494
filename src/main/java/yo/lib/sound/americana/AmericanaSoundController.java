package yo.lib.sound.americana;

import yo.lib.sound.SoundController;
import yo.lib.yogl.stage.model.YoStageModel;
import yo.lib.yogl.stage.util.DynamicWindModel;

/**
 * The small town's sound: wind and rain, the street by day, crickets on nights out of winter.
 */
public class AmericanaSoundController extends SoundController {

    public AmericanaSoundController(YoStageModel model, DynamicWindModel windModel) {
        super(model, windModel);
    }

    @Override
    protected void doUpdate(boolean day) {
        setLoop("traffic", day ? 0.6f : 0.1f);
        setLoop("crickets", day || myModel.getDay().isWinter() ? 0 : 1);
    }
}
