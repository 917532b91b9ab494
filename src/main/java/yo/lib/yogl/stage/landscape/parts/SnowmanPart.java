package yo.lib.yogl.stage.landscape.parts;

/**
 * A snowman at (vectorX, vectorY) in vector units, shown in winter; with an anchor, just behind
 * the anchor's symbol.
 */
public class SnowmanPart extends StaticObjectPart {
    public float vectorX;
    public float vectorY;
    public float scale = 1;
    private final String myAnchor;
    private float myPseudoZ = Float.NaN;

    public SnowmanPart(String name) {
        this(name, null);
    }

    public SnowmanPart(String name, String anchor) {
        super(name, Float.NaN);
        myAnchor = anchor;
        snowInWinter = true;
    }

    /**
     * Its depth on the street, in pixels, among the street's actors.
     */
    public void setPseudoZ(float z) {
        myPseudoZ = z;
    }

    public float getPseudoZ() {
        return myPseudoZ;
    }

    @Override
    protected void doAttach() {
        super.doAttach();
        if (myAnchor != null) moveBehind(myAnchor);
        myDob.setX(vectorX * getVectorScale());
        myDob.setY(vectorY * getVectorScale());
        myDob.setScaleX(scale);
        myDob.setScaleY(scale);
        myDob.setVisible(stageModel.getDay().isWinter());
    }
}
