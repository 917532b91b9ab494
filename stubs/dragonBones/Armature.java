// Stand-in for the dragonBones skeletal animation runtime (not served): an armature of a creature's
// skeleton, with its animation and its bones. The skeletons' art is missing, so a bone asked for
// by a name is a bone of that name.
package dragonBones;

import java.util.HashMap;
import java.util.Map;

import dragonBones.animation.Animation;

public class Armature {
    public final String name;
    private final Animation myAnimation = new Animation();
    private final Map<String, Bone> myBones = new HashMap<>();

    public Armature(String name) {
        this.name = name;
    }

    public Animation getAnimation() {
        return myAnimation;
    }

    public Bone findBone(String name) {
        Bone bone = myBones.get(name);
        if (bone == null) myBones.put(name, bone = new Bone());
        return bone;
    }
}
