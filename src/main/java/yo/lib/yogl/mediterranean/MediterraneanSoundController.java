package yo.lib.yogl.mediterranean;

import yo.lib.sound.SoundController;
import yo.lib.yogl.stage.model.YoStageModel;

/**
 * The coast's sound: rain, the sea, seagulls by day.
 */
public class MediterraneanSoundController extends SoundController {

    public MediterraneanSoundController(YoStageModel model) {
        super(model, null);
    }

    @Override
    protected void doUpdate(boolean day) {
        setLoop("sea", 1);
        setLoop("seagulls", day ? 0.6f : 0);
    }
}
