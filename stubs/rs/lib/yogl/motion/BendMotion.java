// Stand-in for the display engine (not part of this build): bends a mesh (a palm) by an angle in
// degrees. Nothing is drawn: the symbol leans by the bend instead.
package rs.lib.yogl.motion;

import rs.lib.display.DisplayObject;

public class BendMotion {
    private final DisplayObject myTarget;
    private boolean myIsPlay;

    public BendMotion(DisplayObject target) {
        myTarget = target;
    }

    public void setPlay(boolean value) {
        myIsPlay = value;
    }

    public void setBend(float degrees) {
        myTarget.setRotation((float) Math.toRadians(degrees));
    }
}
