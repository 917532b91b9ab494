package yo.lib.yogl.stage.landscape.parts;

import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.model.YoStageModelDelta;

/**
 * A symbol that only shows, lit and covered by the air as at its distance; with snowInWinter it is
 * snow-covered in winter, and tinted as snow.
 */
public class StaticObjectPart extends LandscapePart {
    public boolean snowInWinter;

    public StaticObjectPart(String name, float distance) {
        super(name);
        myDistance = distance;
    }

    @Override
    protected void doAttach() {
        updateColor();
    }

    @Override
    protected void doStageModelChange(YoStageModelDelta delta) {
        if (delta.all || delta.light) updateColor();
    }

    private void updateColor() {
        String layer = snowInWinter && stageModel.getDay().isWinter() ? "snow" : "ground";
        stageModel.findColorTransform(myDob.requestColorTransform(), myDistance, layer);
        myDob.applyColorTransform();
    }
}
