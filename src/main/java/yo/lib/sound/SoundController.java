package yo.lib.sound;

import rs.lib.event.LibEventListener;
import yo.lib.yogl.stage.model.YoStageModel;
import yo.lib.yogl.stage.util.DynamicWindModel;

/**
 * A landscape's ambient sound: from the stage model (weather, hour) and the wind model it works
 * out the loops that play and how loud, for the stage's sound manager. Silent while not playing.
 */
public abstract class SoundController {
    protected final YoStageModel myModel;
    private final DynamicWindModel myWindModel;
    private boolean myIsPlay;
    private boolean myIsStarted;
    private final LibEventListener<Object> onChange = e -> update();

    public SoundController(YoStageModel model, DynamicWindModel windModel) {
        myModel = model;
        myWindModel = windModel;
    }

    public void start() {
        myIsStarted = true;
        myModel.onChange.add(onChange);
        myModel.moment.onChange.add(onChange);
        if (myWindModel != null) myWindModel.onChange.add(onChange);
        update();
    }

    public void setPlay(boolean value) {
        myIsPlay = value;
        update();
    }

    public void dispose() {
        myIsPlay = false;
        update();
        myModel.onChange.remove(onChange);
        myModel.moment.onChange.remove(onChange);
        if (myWindModel != null) myWindModel.onChange.remove(onChange);
        myIsStarted = false;
    }

    private void update() {
        if (!myIsStarted) return;
        float wind = myWindModel == null ? Float.NaN : Math.abs(myWindModel.getSpeed());
        setLoop("wind", Float.isNaN(wind) ? 0 : Math.min(1, wind / 15));
        setLoop("rain", myModel.getWeather().sky.precipitation.isRain() ? 1 : 0);
        doUpdate(!myModel.light.isDarkForHuman());
    }

    /**
     * Sets the landscape's own loops, by day or by night.
     */
    protected abstract void doUpdate(boolean day);

    protected void setLoop(String name, float volume) {
        myModel.soundManager.setLoop(name, myIsPlay ? volume : 0);
    }
}
