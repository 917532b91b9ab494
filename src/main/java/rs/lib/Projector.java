package rs.lib;

/**
 * Pseudo-3D projection of the ground: setup(y1, z1, y2, z2) puts screen y1 at depth z1 and y2 at
 * depth z2, the depth linear in y; a thing at the identity depth (setDepth) has scale 1, farther
 * ones are smaller. With clipping, y is held between y1 and y2.
 */
public class Projector {
    private float myY1;
    private float myZ1;
    private float myY2;
    private float myZ2;
    private float myDepth = 1;
    private boolean myIsClipping = true;

    public void setup(float y1, float z1, float y2, float z2) {
        myY1 = y1;
        myZ1 = z1;
        myY2 = y2;
        myZ2 = z2;
    }

    public void setDepth(float depth) {
        myDepth = depth;
    }

    public void setClipping(boolean value) {
        myIsClipping = value;
    }

    public float getScale(float y) {
        if (myIsClipping) y = Math.max(Math.min(myY1, myY2), Math.min(Math.max(myY1, myY2), y));
        return myDepth / (myZ1 + (y - myY1) * (myZ2 - myZ1) / (myY2 - myY1));
    }
}
