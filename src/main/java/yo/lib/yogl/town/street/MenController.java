/*
 * Makes every man from its own creature factory. Walkers are spawned and started through
 * ActorController; café sitters are placed but never started, so they stay still.
 */
package yo.lib.yogl.town.street;

import yo.lib.yogl.town.cafe.CafeChairLocation;
import yo.lib.yogl.town.man.ClassicCreatureFactory;
import yo.lib.yogl.town.man.Man;

/**
 * Puts men on the streets: walkers, Moroz, and men sitting in the café's chairs.
 */
public class MenController extends ActorController {
    private final ClassicCreatureFactory myFactory;
    private final MorozClausController myMorozClausController;

    MenController(StreetLife streetLife) {
        // The spawner stays null because doSpawn below replaces the only code that calls it.
        super(streetLife, null);
        myFactory = new ClassicCreatureFactory(streetLife);
        myMorozClausController = new MorozClausController(streetLife);
    }

    @Override
    protected StreetActor doSpawn(StreetLocation location) {
        Man man = myFactory.createMan("new_man");
        // randomise comes first: it sets the walking speed that start() takes, and it may make him
        // 1.2 times as big.
        man.randomise();
        man.setStreetLocation(location);
        man.start();
        return man;
    }

    public ClassicCreatureFactory getFactory() {
        return myFactory;
    }

    public MorozClausController getMorozClausController() {
        return myMorozClausController;
    }

    /**
     * A man sits in the chair, facing its way.
     */
    public void spawnManInChair(CafeChairLocation chair) {
        Man man = myFactory.createMan("new_man");
        man.randomise();
        man.getBody().selectArmature("Sit");
        StreetLocation location = new StreetLocation();
        location.x = chair.x;
        location.z = chair.z;
        location.direction = chair.direction;
        // No lane is set, so z and direction come from the chair; setStreetLocation also adds him
        // to the street life.
        man.setStreetLocation(location);
    }
}
