package yo.lib.yogl.town.creature;

import rs.lib.task.Task;
import yo.lib.yogl.town.street.StreetActor;
import yo.lib.yogl.town.street.StreetLife;

/**
 * A living actor of the streets, seen in profile at first; its armature's animation runs while it
 * moves. It walks at about 40 px/s at the vector scale 1.
 */
public class Creature extends StreetActor {
    protected final CreatureBody myBody;

    public Creature(StreetLife streetLife, String symbol, CreatureBody body) {
        super(streetLife, symbol);
        myBody = body;
        body.selectArmature("Profile");
        myPreferredSpeed = 0.04f * vectorScale;
    }

    public CreatureBody getBody() {
        return myBody;
    }

    /**
     * A walking speed of its own, 30 to 50 px/s at the vector scale 1.
     */
    public void randomise() {
        myPreferredSpeed = (0.03f + 0.02f * (float) Math.random()) * vectorScale;
    }

    /**
     * Leaves the creature to the script, which starts now.
     */
    public void runScript(Task script) {
        script.start();
    }

    @Override
    public void tick(long ms) {
        if (mySpeed != 0) myBody.getCurrentArmature().getAnimation().advanceTime(ms / 1000f);
        super.tick(ms);
    }
}
