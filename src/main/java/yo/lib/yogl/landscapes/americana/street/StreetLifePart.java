/*
 * The constructor builds the street list and adds three controllers to the inherited list:
 * motorbikes, bikes and dog walkers. doInit places the café once the vector scale is known. The
 * bike and dog-walker factories each turn a street location into a started Man; bikers and dogs
 * are sized at 0.35 of the vector scale. createCar picks one of five car kinds with equal chance.
 */
package yo.lib.yogl.landscapes.americana.street;

import rs.lib.Directions;
import rs.lib.display.SpriteSymbol;
import rs.lib.display.SpriteTree;
import yo.lib.yogl.town.bike.Bike;
import yo.lib.yogl.town.cafe.Cafe;
import yo.lib.yogl.town.cafe.CafeChairLocation;
import yo.lib.yogl.town.car.Car;
import yo.lib.yogl.town.car.CarStreet;
import yo.lib.yogl.town.car.FordCrown;
import yo.lib.yogl.town.car.Lane;
import yo.lib.yogl.town.car.Mustang;
import yo.lib.yogl.town.car.Pobeda;
import yo.lib.yogl.town.car.SchoolBus;
import yo.lib.yogl.town.car.Taxi;
import yo.lib.yogl.town.dog.Dog;
import yo.lib.yogl.town.man.ClassicCreatureFactory;
import yo.lib.yogl.town.man.Man;
import yo.lib.yogl.town.street.ActorController;
import yo.lib.yogl.town.street.MotorbikesController;
import yo.lib.yogl.town.street.Street;
import yo.lib.yogl.town.street.StreetLife;

/**
 * The street life of the American small town. Its streets, from the back: 3 and 0 are roads of two
 * lanes, 2 and 1 pavements, 4 the cycle path along the front. Besides men, cats and cars there are
 * motorbikes, cyclists on the cycle path, and men walking their dogs. The traffic is school buses,
 * Pobedas, Mustangs, Ford Crowns and taxis. The café has two tables of two chairs.
 */
public class StreetLifePart extends StreetLife {
    /**
     * Sprite tree from which each biker's Bike takes its "BikeSymbol"; it is exposed through
     * getActorsSpriteTree.
     */
    private final SpriteTree myActorsSpriteTree = new SpriteTree();
    private final MotorbikesController myMotorbikesController = new MotorbikesController(this);
    /**
     * Makes the man through the men controller's factory, then builds the Bike around him before
     * he gets his location and starts. canBeBig is turned off.
     */
    private final ActorController myBikesController = new ActorController(this, location -> {
        Man biker = myMenController.getFactory().createMan("new_man");
        biker.vectorScale = 0.35f * getVectorScale();
        biker.canBeBig = false;
        biker.randomise();
        new Bike(myActorsSpriteTree, getLandscapeView(), biker, (SpriteSymbol) myActorsSpriteTree.findSymbol("BikeSymbol")).build();
        biker.setStreetLocation(location);
        biker.start();
        return biker;
    });
    private final ActorController myDogWalkersController = new ActorController(this, location -> {
        Man man = myMenController.getFactory().createMan("new_man");
        man.randomise();
        man.setStreetLocation(location);
        man.start();
        Dog dog = (Dog) ClassicCreatureFactory.create(this, "dog");
        dog.vectorScale = 0.35f * getVectorScale();
        // Puts the dog 20 scaled units ahead of or behind the man, by his direction's sign; at
        // vector scale 1, a man at x 100 with sign +1 gives a dog at 120.
        dog.setX(man.getX() + Directions.sign(man.getDirection()) * 20 * getVectorScale());
        // The dog copies the man's z, direction and speed so the two move together; only the man
        // is returned, and the dog is added as an actor of its own.
        dog.setZ(man.getZ());
        dog.setDirection(man.getDirection());
        dog.setSpeed(man.getSpeed());
        addActor(dog);
        return man;
    });

    public StreetLifePart(String name) {
        super(name);
        // The order of these adds fixes the indices used below and in the class comment;
        // reordering them breaks streets.get(4).
        streets.add(new CarStreet(new Lane(1000, Directions.LEFT), new Lane(1030, Directions.RIGHT)));
        streets.add(new Street(1065));
        streets.add(new Street(975));
        streets.add(new CarStreet(new Lane(950, Directions.LEFT), new Lane(960, Directions.RIGHT)));
        streets.add(new Street(1100));
        // Index 4 is the last street added, Street(1100), the cycle path.
        myBikesController.streets.add(streets.get(4));
        myBikesController.count = 1;
        myControllers.add(myMotorbikesController);
        myControllers.add(myBikesController);
        myControllers.add(myDogWalkersController);
    }

    @Override
    protected void doInit() {
        super.doInit();
        float vs = getVectorScale();
        // Four chairs 40 units apart from x 250 to 370 at y 1080, scaled by vs and alternating
        // RIGHT and LEFT so each pair faces; at vs 2 the first chair sits at x 500.
        myCafe = new Cafe(new CafeChairLocation(250 * vs, 1080 * vs, Directions.RIGHT), new CafeChairLocation(290 * vs, 1080 * vs, Directions.LEFT),
                new CafeChairLocation(330 * vs, 1080 * vs, Directions.RIGHT), new CafeChairLocation(370 * vs, 1080 * vs, Directions.LEFT));
    }

    @Override
    protected Car createCar() {
        // Math.random() * 5 lies in [0, 5), so the cast gives 0 to 4; 4 matches no case and falls
        // through to Taxi, so each kind has a chance of one in five.
        switch ((int) (Math.random() * 5)) {
            case 0:
                return new SchoolBus(this);
            case 1:
                return new Pobeda(this);
            case 2:
                return new Mustang(this);
            case 3:
                return new FordCrown(this);
        }
        return new Taxi(this);
    }

    public SpriteTree getActorsSpriteTree() {
        return myActorsSpriteTree;
    }

    public MotorbikesController getMotorbikesController() {
        return myMotorbikesController;
    }

    public ActorController getBikesController() {
        return myBikesController;
    }

    public ActorController getDogWalkersController() {
        return myDogWalkersController;
    }
}
