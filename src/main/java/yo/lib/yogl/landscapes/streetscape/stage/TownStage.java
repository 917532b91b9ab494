package yo.lib.yogl.landscapes.streetscape.stage;

import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.model.YoStageModelDelta;

/**
 * The stage of the town: its state, whose light is on while it is dark for humans.
 */
public class TownStage extends LandscapePart {
    public final TownState state = new TownState();

    @Override
    protected void doAttach() {
        updateLight();
    }

    @Override
    protected void doStageModelChange(YoStageModelDelta delta) {
        if (delta.all || delta.light) updateLight();
    }

    private void updateLight() {
        state.getModel().light.setOn(stageModel.light.isDarkForHuman());
    }
}
