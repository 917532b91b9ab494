package yo.lib.yogl.stage.landscape.parts;

import yo.lib.yogl.town.street.StreetLife;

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
     * Its depth on the street, in pixels: set, it stands by it among the street life's actors
     * rather than behind the anchor.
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
        if (!Float.isNaN(myPseudoZ)) ((StreetLife) myParent).addAtDepth(myDob, myPseudoZ);
        myDob.setX(vectorX * getVectorScale());
        myDob.setY(vectorY * getVectorScale());
        myDob.setScaleX(scale);
        myDob.setScaleY(scale);
        myDob.setVisible(stageModel.getDay().isWinter());
    }
}
