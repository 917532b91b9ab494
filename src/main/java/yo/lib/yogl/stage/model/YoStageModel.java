package yo.lib.yogl.stage.model;

import rs.lib.event.LibValueEvent;
import rs.lib.event.Signal;
import yo.lib.yogl.stage.sky.model.SkyModel;

/**
 * The state of the world on the stage: its clock, light and sky. onChange carries a
 * YoStageModelDelta as its value.
 */
public class YoStageModel {
    public final Ticker ticker = new Ticker();
    public final LightModel light = new LightModel();
    public final Signal<LibValueEvent> onChange = new Signal<>();
    /** The role of the app that shows the stage. */
    public int appRole;
    private final SkyModel mySkyModel = new SkyModel();
    private boolean myAnimatePhotoLandscapes = true;

    public SkyModel getSkyModel() {
        return mySkyModel;
    }

    public boolean toAnimatePhotoLanscapes() {
        return myAnimatePhotoLandscapes;
    }

    public void setAnimatePhotoLandscapes(boolean value) {
        if (myAnimatePhotoLandscapes == value) return;
        myAnimatePhotoLandscapes = value;
        YoStageModelDelta delta = new YoStageModelDelta();
        delta.animatePhotoLandscapes = true;
        onChange.dispatch(new LibValueEvent("change", delta));
    }
}
