package yo.lib.yogl.stage.landscape.parts;

/**
 * A snowman, placed as its base says and shown in winter.
 */
public class SnowmanPart extends PlacedObjectPart {
    public float scale = 1;

    public SnowmanPart(String name) {
        this(name, null);
    }

    public SnowmanPart(String name, String anchor) {
        super(name, Float.NaN, anchor);
        snowInWinter = true;
    }

    @Override
    protected void doAttach() {
        super.doAttach();
        myDob.setScaleX(scale);
        myDob.setScaleY(scale);
        myDob.setVisible(stageModel.getDay().isWinter());
    }
}
