package yo.lib.yogl.stage.util;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.event.Signal;
import yo.lib.yogl.stage.model.YoStageModel;

/**
 * The wind as it blows on the stage: the stage model's wind along the screen, in gusts that rise
 * and fall by up to a third while playing. onChange tells each change of the speed.
 */
public class DynamicWindModel {
    public final Signal<LibEvent> onChange = new Signal<>();
    private YoStageModel myStageModel;
    private boolean myIsPlay;
    private float mySpeed = Float.NaN;
    private float myGustPhase;
    private final LibEventListener<LibEvent> onTick = e -> {
        myGustPhase += myStageModel.ticker.deltaMs / 1000f;
        update();
    };
    private final LibEventListener<Object> onStageModelChange = e -> update();

    public void setStageModel(YoStageModel model) {
        if (myStageModel != null) {
            myStageModel.onChange.remove(onStageModelChange);
            myStageModel.ticker.onTick.remove(onTick);
        }
        myStageModel = model;
        if (model != null) model.onChange.add(onStageModelChange);
        reflectPlay();
    }

    public void setPlay(boolean value) {
        myIsPlay = value;
        reflectPlay();
    }

    /**
     * m/s, positive to the right; NaN when the wind is unknown.
     */
    public float getSpeed() {
        return mySpeed;
    }

    public void dispose() {
        setStageModel(null);
        onChange.removeAll();
    }

    private void reflectPlay() {
        if (myStageModel == null) return;
        if (myIsPlay) myStageModel.ticker.onTick.add(onTick);
        else myStageModel.ticker.onTick.remove(onTick);
        update();
    }

    private void update() {
        float gust = (float) (Math.sin(myGustPhase) * Math.sin(myGustPhase * 0.37));
        float speed = myStageModel.getWindSpeed2d() * (1 + gust / 3);
        if (Float.compare(speed, mySpeed) == 0) return;
        mySpeed = speed;
        onChange.dispatch(new LibEvent("change"));
    }
}
