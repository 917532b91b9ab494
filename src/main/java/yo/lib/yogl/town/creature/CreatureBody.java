package yo.lib.yogl.town.creature;

import java.util.HashMap;
import java.util.Map;

import dragonBones.Armature;

/**
 * A creature's skeleton: one armature per view of it ("Profile", "Sit"...), one of them shown.
 */
public class CreatureBody {
    private final Map<String, Armature> myArmatures = new HashMap<>();
    private Armature myCurrentArmature;

    public Armature selectArmature(String name) {
        myCurrentArmature = myArmatures.get(name);
        if (myCurrentArmature == null) myArmatures.put(name, myCurrentArmature = new Armature(name));
        return myCurrentArmature;
    }

    public Armature getCurrentArmature() {
        return myCurrentArmature;
    }
}
