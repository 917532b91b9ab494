package yo.lib.yogl.landscapes.airport;

import yo.lib.sound.SoundController;
import yo.lib.yogl.stage.model.YoStageModel;

/**
 * The airport city's sound: rain, and the traffic, loud by day and low by night.
 */
public class LandscapeSoundController extends SoundController {

    public LandscapeSoundController(YoStageModel model) {
        super(model, null);
    }

    @Override
    protected void doUpdate(boolean day) {
        setLoop("traffic", day ? 1 : 0.5f);
    }
}
