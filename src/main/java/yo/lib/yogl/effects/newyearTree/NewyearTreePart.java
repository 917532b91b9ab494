package yo.lib.yogl.effects.newyearTree;

import yo.lib.yogl.stage.landscape.parts.StaticObjectPart;
import yo.lib.yogl.stage.model.Day;
import yo.lib.yogl.town.street.StreetLife;

/**
 * A New Year tree at (vectorX, vectorY) in vector units, just behind the anchor's symbol, shown
 * from December 20 to January 10.
 */
public class NewyearTreePart extends StaticObjectPart {
    public float vectorX;
    public float vectorY;
    private final String myAnchor;
    private float myPseudoZ = Float.NaN;

    public NewyearTreePart(float distance, String name, String anchor) {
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

    public float getPseudoZ() {
        return myPseudoZ;
    }

    @Override
    protected void doAttach() {
        super.doAttach();
        moveBehind(myAnchor);
        if (!Float.isNaN(myPseudoZ)) ((StreetLife) myParent).addAtDepth(myDob, myPseudoZ);
        myDob.setX(vectorX * getVectorScale());
        myDob.setY(vectorY * getVectorScale());
        Day day = stageModel.getDay();
        myDob.setVisible(day.getMonth() == 11 ? day.getDayOfMonth() >= 20 : day.getMonth() == 0 && day.getDayOfMonth() <= 10);
    }
}
