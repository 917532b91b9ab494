package yo.lib.sound.town;

import yo.lib.sound.SoundController;
import yo.lib.yogl.stage.model.YoStageModel;
import yo.lib.yogl.stage.util.DynamicWindModel;

/**
 * The town's sound: wind and rain, the streets' traffic, loud by day and low by night.
 */
public class TownSoundController extends SoundController {

    public TownSoundController(YoStageModel model, DynamicWindModel windModel) {
        super(model, windModel);
    }

    @Override
    protected void doUpdate(boolean day) {
        setLoop("traffic", day ? 1 : 0.3f);
    }
}
