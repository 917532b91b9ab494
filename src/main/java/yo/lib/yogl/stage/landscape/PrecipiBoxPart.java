package yo.lib.yogl.stage.landscape;

import yo.lib.model.weather.model.part.Precipitation;
import yo.lib.yogl.stage.model.YoStageModelDelta;

/**
 * The box of rain and snow over the landscape view; its art is the library's symbol. It shows
 * while the stage's weather has precipitation.
 */
public class PrecipiBoxPart extends LandscapePart {

    public PrecipiBoxPart() {
        super("precipiBox");
    }

    @Override
    protected void doAttach() {
        update();
    }

    @Override
    protected void doStageModelChange(YoStageModelDelta delta) {
        if (delta.all || delta.weather) update();
    }

    private void update() {
        Precipitation precipitation = stageModel.getWeather().sky.precipitation;
        myDob.setVisible(precipitation.mode != null && !"no".equals(precipitation.mode));
    }
}
