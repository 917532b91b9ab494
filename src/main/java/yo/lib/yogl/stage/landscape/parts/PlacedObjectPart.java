package yo.lib.yogl.stage.landscape.parts;

import yo.lib.yogl.town.street.StreetLife;

/**
 * A symbol placed at (vectorX, vectorY) in vector units, just behind its anchor's symbol when it
 * has one.
 */
public class PlacedObjectPart extends StaticObjectPart {
    public float vectorX;
    public float vectorY;
    private final String myAnchor;
    private float myPseudoZ = Float.NaN;

    public PlacedObjectPart(String name, float distance, String anchor) {
        super(name, distance);
        myAnchor = anchor;
    }

    /**
     * Its depth on the street, in pixels: set, it stands by it among the street life's actors
     * rather than behind the anchor.
     */
    public void setPseudoZ(float z) {
        myPseudoZ = z;
    }

    @Override
    protected void doAttach() {
        super.doAttach();
        if (myAnchor != null) moveBehind(myAnchor);
        if (!Float.isNaN(myPseudoZ)) ((StreetLife) myParent).addAtDepth(myDob, myPseudoZ);
        myDob.setX(vectorX * getVectorScale());
        myDob.setY(vectorY * getVectorScale());
    }
}
