// Stand-in for the display engine (not part of this build): the flutter of a mesh (palm leaves)
// in the wind. It keeps its state; nothing is drawn.
package rs.lib.yogl.motion;

public class WindMotion {
    private boolean myIsPlay;
    private float myWindSpeed;

    public void setPlay(boolean value) {
        myIsPlay = value;
    }

    public void setWindSpeed(float speed) {
        myWindSpeed = speed;
    }
}
