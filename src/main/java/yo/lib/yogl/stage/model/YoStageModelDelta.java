package yo.lib.yogl.stage.model;

/**
 * What changed in the stage model: the flags of the parts that changed, or all.
 */
public class YoStageModelDelta {
    public boolean all;
    public boolean light;
    public boolean weather;
    public boolean animatePhotoLandscapes;
}
