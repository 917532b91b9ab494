package yo.lib.yogl.town.street;

import yo.lib.yogl.town.man.Man;
import yo.lib.yogl.town.man.NewMan;
import yo.lib.yogl.town.motorbike.Harley;
import yo.lib.yogl.town.motorbike.Motorbike;

/**
 * Puts motorbikes with their bikers in the lanes, at 350 px/s at the vector scale 1.
 */
public class MotorbikesController extends ActorController {
    public static final int HARLEY = 0;

    public MotorbikesController(StreetLife streetLife) {
        super(streetLife, null);
    }

    @Override
    protected StreetActor doSpawn(StreetLocation location) {
        Motorbike motorbike = randomise(HARLEY);
        motorbike.setPreferredSpeed(0.35f * myStreetLife.getVectorScale());
        motorbike.setStreetLocation(location);
        motorbike.start();
        return motorbike;
    }

    /**
     * A new motorbike of the kind, in a colour of its own, with a biker sitting on it.
     */
    public Motorbike randomise(int kind) {
        Motorbike motorbike = new Harley(myStreetLife);
        motorbike.randomise();
        Man biker = myStreetLife.getMenController().getFactory().createMan("new_man");
        biker.canBeBig = false;
        biker.role = NewMan.BIKER;
        biker.randomise();
        biker.getBody().selectArmature("Sit");
        motorbike.selectDriver(biker);
        return motorbike;
    }
}
