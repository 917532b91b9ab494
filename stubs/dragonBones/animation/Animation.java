// Stand-in for the dragonBones skeletal animation runtime (not served): an armature's animation,
// which keeps the name of the clip it is on and the time into it, in seconds.
package dragonBones.animation;

public class Animation {
    private String myClip;
    private float myTime;

    public void gotoAndStop(String clip) {
        myClip = clip;
        myTime = 0;
    }

    public void advanceTime(float seconds) {
        myTime += seconds;
    }
}
