// Stand-in for the dragonBones skeletal animation runtime (not served): a bone of an armature,
// shown or hidden.
package dragonBones;

public class Bone {
    private boolean myIsVisible = true;

    public void setVisible(boolean visible) {
        myIsVisible = visible;
    }
}
