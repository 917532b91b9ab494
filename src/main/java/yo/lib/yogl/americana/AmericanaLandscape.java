/*
 * Builds a layered parallax street scene and drives its sound and wind. doInit creates the view,
 * sky and land, then stacks parts in a season book at falling parallax distances: hills at 700,
 * forest at 500, the second ground line at 275, and the near ground and street life at 220. It
 * also wires a StreetLifeController to the street life part's streets. The wind model and optional
 * sound controller are shared state: doContentPlay forwards play changes to both and doDispose
 * releases them. setupScreenshot and setupVideoCapture clear the street and place a fixed set of
 * actors, so they need doInit to have run.
 */
package yo.lib.yogl.americana;

import dragonBones.Armature;
import dragonBones.animation.Animation;

import rs.lib.Directions;
import rs.lib.FloatRange;
import rs.lib.display.SpriteSymbol;

import yo.lib.sound.americana.AmericanaSoundController;
import yo.lib.yogl.landscapes.americana.life.StreetLifeController;
import yo.lib.yogl.landscapes.americana.ground.GroundLinePart;
import yo.lib.yogl.landscapes.americana.street.StreetLifePart;
import yo.lib.yogl.effects.newyearTree.NewyearTreePart;
import yo.lib.yogl.stage.landscape.LandPart;
import yo.lib.yogl.stage.landscape.Landscape;
import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.landscape.LandscapeView;
import yo.lib.yogl.stage.landscape.parts.AirCoveredPart;
import yo.lib.yogl.stage.landscape.parts.BirdsPart;
import yo.lib.yogl.stage.landscape.parts.EggHuntPart;
import yo.lib.yogl.stage.landscape.parts.ForestPart;
import yo.lib.yogl.stage.landscape.parts.SnowmanPart;
import yo.lib.yogl.stage.landscape.parts.SpriteTreeSeasonBook;
import yo.lib.yogl.stage.landscape.parts.airplane.AirplanesPart;
import yo.lib.yogl.stage.landscape.parts.balloon.BalloonsPart;
import yo.lib.yogl.stage.sky.ClassicSkyPart;
import yo.lib.yogl.stage.util.DynamicWindModel;
import yo.lib.yogl.town.bike.Bike;
import yo.lib.yogl.town.cafe.CafeChairLocation;
import yo.lib.yogl.town.car.Car;
import yo.lib.yogl.town.car.CarStreet;
import yo.lib.yogl.town.car.FordCrown;
import yo.lib.yogl.town.car.Mustang;
import yo.lib.yogl.town.car.Pobeda;
import yo.lib.yogl.town.car.SchoolBus;
import yo.lib.yogl.town.car.Taxi;
import yo.lib.yogl.town.cat.Cat;
import yo.lib.yogl.town.cat.CatBody;
import yo.lib.yogl.town.dog.Dog;
import yo.lib.yogl.town.dog.DogBody;
import yo.lib.yogl.town.man.ClassicCreatureFactory;
import yo.lib.yogl.town.man.Man;
import yo.lib.yogl.town.man.ManBody;
import yo.lib.yogl.town.man.NewMan;
import yo.lib.yogl.town.motorbike.Harley;
import yo.lib.yogl.town.motorbike.Motorbike;
import yo.lib.yogl.town.street.MenController;
import yo.lib.yogl.town.street.MotorbikesController;
import yo.lib.yogl.town.street.Street;
import yo.lib.yogl.town.street.StreetLocation;

public class AmericanaLandscape extends Landscape {

    /**
     * Created in doInit with the stage model and the current play state, then handed to the sound
     * controller; doContentPlay keeps its play flag in step and doDispose disposes it.
     */
    private DynamicWindModel windModel;
    public StreetLifeController lifeController;
    public GroundLinePart secondLinePart;
    public StreetLifePart streetLifePart;
    public BalloonsPart balloons;

    /**
     * Stays null when the stage model has no sound manager, which is why every use below checks
     * for null first.
     */
    private AmericanaSoundController soundController;

    /**
     * Order matters here: the vector scale must be set before the pixels-per-meter value and every
     * scaled position computed from it.
     */
    @Override
    protected void doInit() {
        myView = new LandscapeView(this);
        // The vector scale is 64/60, about 1.0667. Every later "* vectorScale" value depends on
        // this.
        myView.setVectorScale(64f/60f);

        myView.setLandParallaxRadiusVector(40, 20);
        myView.setParallaxFocalLength(1);
        myView.setParallaxDistanceToLand(220);
        myRootPart.add(myView);


        ClassicSkyPart skyPart = new ClassicSkyPart("sky");
        myView.addSkyPart(skyPart);
        LandPart landPart = new LandPart("land");
        myView.addLandPart(landPart);

        SpriteTreeSeasonBook seasonBook = new SpriteTreeSeasonBook("seasonBook");
        seasonBook.setServerResidenceForNativeLandscape(this, 0);
        landPart.add(seasonBook);

        // With the vector scale of about 1.0667, this gives about 4.2323 pixels per meter, which
        // the new-year tree and snowman pseudo-Z values below depend on.
        myView.setPixelsPerMeter(3.967742f * myView.getVectorScale());

        // wind model
        windModel = new DynamicWindModel();
        // The wind model copies the play state at creation time; after that only doContentPlay
        // updates it.
        windModel.setStageModel(this.getStageModel());
        windModel.setPlay(isPlay());

        // Parts are added back to front, with parallax distances falling from 700 to 220 as they
        // get nearer.
        seasonBook.add(new CloudsPart());

        LandscapePart part = new HillsPart();
        part.setParallaxDistance(700);
        seasonBook.add(part);

        part = new ForestPart();
        part.setParallaxDistance(500);
        seasonBook.add(part);

        seasonBook.add(new HedgesPart());
        seasonBook.add(new FieldPart());

        AirplanesPart planePart = new AirplanesPart();
        // Airplanes are spread over y 500..850 and distance 500..2500.
        planePart.yRange = new FloatRange(500, 850);
        planePart.distanceRange = new FloatRange(500, 2500);
        seasonBook.add(planePart);

        balloons = new BalloonsPart("balloons", "trees");
        balloons.zRange = new FloatRange(350, 1200);
        // Balloon ground level is 865 scaled, so 865 × 1.0667 ≈ 922.7.
        balloons.setGroundLevel(865 * myView.getVectorScale());
        seasonBook.add(balloons);

        secondLinePart = new GroundLinePart("secondLine");
        secondLinePart.setParallaxDistance(275);
        seasonBook.add(secondLinePart);

        AirCoveredPart coverPart2 = new AirCoveredPart("ground2", 250, 280);
        coverPart2.snowInWinter = true;
        // This cover part is nested inside secondLinePart rather than added to the season book
        // directly, unlike ground1 below.
        secondLinePart.add(coverPart2);

        AirCoveredPart coverPart1 = new AirCoveredPart("ground1", 150, 250);
        coverPart1.snowInWinter = true;
        coverPart1.setParallaxDistance(220);
        seasonBook.add(coverPart1);

        // The local variable shadows the field and is stored at the end of the block. The part
        // must already have its streets built by its constructor, because the controller reads
        // indexes 0 and 1 right away.
        StreetLifePart streetLifePart = new StreetLifePart("streetLife");
        streetLifePart.setParallaxDistance(220);
        seasonBook.add(streetLifePart);
        this.streetLifePart = streetLifePart;

        // The order of streets matters here: index 0 must be a CarStreet, or the cast throws
        // ClassCastException.
        this.lifeController = new StreetLifeController(streetLifePart, streetLifePart.streets.get(1), (CarStreet) streetLifePart.streets.get(0));
        streetLifePart.add(lifeController);

        // The "secondLine" argument matches the name given to secondLinePart above.
        BirdsPart birds = new BirdsPart(400, "birds", "secondLine");
        birds.setParallaxDistance(Float.NaN);
        birds.birdType = "crow";
        seasonBook.add(birds);
        birds.setVectorHeight(150);

        NewyearTreePart xmasTree = new NewyearTreePart(244, "newyearTree", "shadow");
        xmasTree.vectorX = 578;
        xmasTree.vectorY = 1135;
        // 244 × about 4.2323 ≈ 1032.7; the snowman uses the same pseudo-Z, so the two props share
        // one depth.
        xmasTree.setPseudoZ(244 * myView.getPixelsPerMeter());
        streetLifePart.add(xmasTree);

        SnowmanPart snowmanPart = new SnowmanPart("snowman", "shadow");
        // 0.6 × 1.0667 ≈ 0.64.
        snowmanPart.scale = 0.6f*myView.getVectorScale();
        snowmanPart.vectorX = 450;
        snowmanPart.vectorY = 1130;
        snowmanPart.setPseudoZ(244 * myView.getPixelsPerMeter());
        snowmanPart.setDistance(244);
        streetLifePart.add(snowmanPart);

        StreetPropsPart streetPropsPart = new StreetPropsPart();
        streetLifePart.add(streetPropsPart);

        // The egg hunt flag is read only here, so its part is added only if the flag is on when
        // doInit runs.
        if(getStageModel().eggHuntModel.isEnabled()) {
            EggHuntPart easterStuffPart = new EggHuntPart();
            seasonBook.add(easterStuffPart);
        }
        
        if(getStageModel().soundManager != null) {
            this.soundController = new AmericanaSoundController(getStageModel(), windModel);
            this.soundController.setPlay(isPlay());
            this.soundController.start();
        }
    }

    /**
     * Calls windModel.dispose() without a null check, so this relies on doInit having created the
     * wind model. Subclass fields are released before super.doDispose runs.
     */
    @Override
    protected void doDispose() {
        this.windModel.dispose();
        this.windModel = null;
        if (this.soundController != null) {
            this.soundController.dispose();
        }
        this.soundController = null;
        this.lifeController = null;
        this.secondLinePart = null;
        this.streetLifePart = null;
        super.doDispose();
    }

    /**
     * Passes the play flag to the base class first, then to the wind model and, if present, the
     * sound controller.
     */
    @Override
    protected void doContentPlay(boolean value) {
        super.doContentPlay(value);

        windModel.setPlay(value);
        if(this.soundController != null) this.soundController.setPlay(value);
    }
    
    /**
     * Builds a frozen arrangement. Most vehicles are placed but never started, so they stay where
     * they are set. Only the police car gets the ticker and play, so its beacon can animate.
     * clear() runs first so random actors do not mix with the placed ones.
     */
    @Override
    public void setupScreenshot(String id) {
        streetLifePart.clear();

        MenController menController = streetLifePart.getMenController();
        menController.saturate(15);

        CarStreet primaryStreet = (CarStreet) streetLifePart.streets.get(0);
        float vectorScale = myView.getVectorScale();

        // school bus
        StreetLocation streetLocation = new StreetLocation();
        streetLocation.lane = primaryStreet.lanes[1];
        // Every x is given in unscaled units and multiplied by the vector scale, so 180 becomes
        // about 192.
        streetLocation.x = 180 * vectorScale;
        SchoolBus schoolBus = new SchoolBus(streetLifePart);
        schoolBus.setStreetLocation(streetLocation);

        // pobeda
        streetLocation = new StreetLocation();
        streetLocation.lane = primaryStreet.lanes[0];
        streetLocation.x = 520*vectorScale;
        Car car = new Pobeda(streetLifePart);
        car.setColor(0x577BA3);
        car.setStreetLocation(streetLocation);

        // ford crown
        streetLocation = new StreetLocation();
        streetLocation.lane = primaryStreet.lanes[0];
        streetLocation.x = 900*vectorScale;
        FordCrown car2 = new FordCrown(streetLifePart);
        car2.police = true;
        car2.setStreetLocation(streetLocation);
        car2.setTicker(this.getStageModel().ticker);
        car2.setPlay(true);
        car2.setBeaconOn(true);

        // taxi
        streetLocation = new StreetLocation();
        streetLocation.lane = primaryStreet.lanes[1];
        streetLocation.x = 1090*vectorScale;
        Taxi taxi = new Taxi(streetLifePart);
        taxi.taxi = false;
        taxi.setColor(0xD1789B);
        taxi.setStreetLocation(streetLocation);

        // Vehicles from here until the motorbike go on street 3, which must also be a CarStreet
        // for this cast.
        primaryStreet = (CarStreet) streetLifePart.streets.get(3);

        // mustang
        streetLocation = new StreetLocation();
        streetLocation.lane = primaryStreet.lanes[0];
        streetLocation.x = 825*vectorScale;
        car = new Mustang(streetLifePart);
        car.setColor(0x65A357);
        car.setStreetLocation(streetLocation);

        // cat
        Cat aCat = (Cat) ClassicCreatureFactory.create(streetLifePart.getCreatureContext(), "cat");
        // 0.5 × 1.0667 ≈ 0.533.
        aCat.vectorScale = 0.5f * vectorScale;
        aCat.setDirection(Directions.LEFT);
        Street aStreet = streetLifePart.streets.get(1);
        CatBody catBody = aCat.getCatBody();
        catBody.setStyle(CatBody.BLACK);
        catBody.selectArmature("Profile");
        aCat.setX(800*vectorScale);
        // Subtracting 0 × vectorScale leaves z equal to the street's z2.
        aCat.setZ(aStreet.z2-0*vectorScale);
        streetLifePart.addActor(aCat);


        // guy
        Man man = menController.getFactory().createMan("new_man");
        ManBody manBody = man.getManBody();
        man.profileProjection = true;
        man.randomise();
        StreetLocation aStreetLocation = new StreetLocation();
        aStreet = streetLifePart.streets.get(1);
        aStreetLocation.road = aStreet;
        aStreetLocation.x = 380*vectorScale;
        aStreetLocation.z = aStreet.z2 - 0 * vectorScale;
        aStreetLocation.direction = Directions.RIGHT;
        man.setStreetLocation(aStreetLocation);
        // Jumping to "default" and advancing 0.8 seconds poses the man partway through the
        // animation instead of at its first frame.
        Armature armature = manBody.getCurrentArmature();
        Animation animation = armature.getAnimation();
        animation.gotoAndStop("default");
        animation.advanceTime(0.8f);

        // dog
        Dog dog = (Dog)ClassicCreatureFactory.create(streetLifePart.getCreatureContext(), "dog");
        DogBody dogBody = dog.getDogBody();
        dogBody.color = 0;
        dog.randomise();
        dogBody.selectArmature("Profile");
        dog.vectorScale = 0.35f * vectorScale;
        // Places the dog 20 units from the man on the side given by Directions.sign of his
        // direction. It copies his z, direction and speed so the pair looks like one walking
        // group.
        dog.setX(man.getX()+ Directions.sign(man.getDirection())*20);
        dog.setZ(man.getZ());
        dog.setDirection(man.getDirection());
        dog.setSpeed(man.getSpeed());
        streetLifePart.addActor(dog);

        // motorbike
        Motorbike motorbike = new Harley(streetLifePart);
        motorbike.randomise();
        // The rider is made non-interactive with no projector and takes the motorbike's z. Four
        // right-side bones are then hidden on the "Sit" armature, so only the near side of the
        // rider shows while seated.
        Man bikerMan = (Man) ClassicCreatureFactory.create(streetLifePart.getCreatureContext(), "new_man");
        bikerMan.setInteractive(false);
        bikerMan.canBeBig = false;
        bikerMan.setProjector(null);
        bikerMan.setZ(motorbike.getZ());
        bikerMan.role = NewMan.BIKER;
        bikerMan.randomise();
        armature = bikerMan.getBody().selectArmature("Sit");
        armature.getAnimation().gotoAndStop("harley_driver");
        armature.findBone("ShoulderRight").setVisible(false);
        armature.findBone("ForearmRight").setVisible(false);
        armature.findBone("ThighRight").setVisible(false);
        armature.findBone("LegRight").setVisible(false);
        motorbike.selectDriver(bikerMan);
        // Switches back to street 0 so the motorbike shares lane 1 with the school bus and taxi.
        primaryStreet = (CarStreet) streetLifePart.streets.get(0);
        streetLocation = new StreetLocation();
        streetLocation.lane = primaryStreet.lanes[1];
        streetLocation.x = 680*vectorScale;
        motorbike.setStreetLocation(streetLocation);

        // bike
        Man biker = (Man) ClassicCreatureFactory.create(streetLifePart.getCreatureContext(), "new_man");
        // Reuses the dog's scale: 0.35 × 1.0667 ≈ 0.373.
        biker.vectorScale = dog.vectorScale;
        biker.canBeBig = false;
        biker.randomise();
        biker.setDirection(Directions.LEFT);
        SpriteSymbol bikeSymbol = (SpriteSymbol)streetLifePart.getActorsSpriteTree().findSymbol("BikeSymbol");
        Bike theBike = new Bike(streetLifePart.getActorsSpriteTree(), streetLifePart.getLandscapeView(), biker, bikeSymbol);
        theBike.build();
        // This location on street 4 only supplies coordinates: its x and z are copied onto the
        // biker with setX and setZ, not with setStreetLocation.
        aStreetLocation = new StreetLocation();
        aStreet = streetLifePart.streets.get(4);
        aStreetLocation.road = aStreet;
        aStreetLocation.x = 590*vectorScale;
        aStreetLocation.z = aStreet.z2-0*vectorScale;
        streetLifePart.addActor(biker);
        biker.setZ(aStreetLocation.z);
        biker.setX(aStreetLocation.x);


        // Takes the first two chairs of the cafe's chair pair and seats a man in each.
        CafeChairLocation[] chairPair = streetLifePart.getCafe().getChairPair();
        menController.spawnManInChair(chairPair[0]);
        menController.spawnManInChair(chairPair[1]);
    }

    /**
     * Builds a moving arrangement. Unlike setupScreenshot, every hand-placed vehicle gets start(),
     * the particle manager is cleaned, and cyclists, dog walkers and cats come from their
     * controllers instead of being built by hand.
     */
    @Override
    public void setupVideoCapture(String id) {
        streetLifePart.clear();

        MenController menController = streetLifePart.getMenController();
        menController.saturate(10);
        streetLifePart.getParticleManager().clean();

        CarStreet primaryStreet = (CarStreet) streetLifePart.streets.get(0);
        float vectorScale = myView.getVectorScale();

        // school bus
        StreetLocation streetLocation = new StreetLocation();
        streetLocation.lane = primaryStreet.lanes[1];
        // Starts at −100 × 1.0667 ≈ −106.7, a negative x, so the bus begins left of the other
        // vehicles before it is started.
        streetLocation.x = -100 * vectorScale;
        SchoolBus schoolBus = new SchoolBus(streetLifePart);
        schoolBus.setStreetLocation(streetLocation);
        schoolBus.start();

        // taxi
        streetLocation = new StreetLocation();
        streetLocation.lane = primaryStreet.lanes[1];
        streetLocation.x = 890*vectorScale;
        Taxi taxi = new Taxi(streetLifePart);
        taxi.taxi = false;
        taxi.setColor(0xD1789B);
        taxi.setStreetLocation(streetLocation);
        taxi.start();

        // pobeda
        streetLocation = new StreetLocation();
        streetLocation.lane = primaryStreet.lanes[0];
        streetLocation.x = 750*vectorScale;
        Car car = new Pobeda(streetLifePart);
        car.setColor(0x577BA3);
        car.setStreetLocation(streetLocation);
        car.start();

        // ford crown
        streetLocation = new StreetLocation();
        streetLocation.lane = primaryStreet.lanes[0];
        streetLocation.x = 1490*vectorScale;
        FordCrown car2 = new FordCrown(streetLifePart);
        car2.police = true;
        car2.setBeaconOn(true);
        car2.setStreetLocation(streetLocation);
        car2.setTicker(this.getStageModel().ticker);
        // Preferred speed is 200 × 1.0667 / 1000 ≈ 0.2133; both Mustangs use the same value.
        car2.setPreferredSpeed(200f*vectorScale/1000f);
        car2.start();

        primaryStreet = (CarStreet) streetLifePart.streets.get(3);

        // mustang
        streetLocation = new StreetLocation();
        streetLocation.lane = primaryStreet.lanes[0];
        streetLocation.x = 800*vectorScale;
        car = new Mustang(streetLifePart);
        car.setColor(0x65A357);
        car.setPreferredSpeed((vectorScale*200f)/1000f);
        car.setStreetLocation(streetLocation);
        car.start();

        // mustang
        CarStreet secondStreet = (CarStreet) streetLifePart.streets.get(3);
        streetLocation = new StreetLocation();
        streetLocation.lane = secondStreet.lanes[1];
        streetLocation.x = 100*vectorScale;
        car = new Mustang(streetLifePart);
        car.setColor(0x786852);
        car.setPreferredSpeed((vectorScale*200f)/1000f);
        car.setStreetLocation(streetLocation);
        car.start();

        // motorbike
        Motorbike harley = streetLifePart.getMotorbikesController().randomise(MotorbikesController.HARLEY);
        primaryStreet = (CarStreet) streetLifePart.streets.get(0);
        streetLocation = new StreetLocation();
        streetLocation.lane = primaryStreet.lanes[1];
        streetLocation.x = 80*vectorScale;
        // 350 × 1.0667 / 1000 ≈ 0.3733, faster than the cars' ≈ 0.2133.
        harley.setPreferredSpeed((vectorScale*350f)/1000f);
        harley.setStreetLocation(streetLocation);
        harley.start();

        // cyclists
        streetLifePart.getBikesController().spawn(false);
        streetLifePart.getBikesController().spawn(false);

        // dog walkers
        streetLifePart.getDogWalkersController().spawn(false);
        streetLifePart.getDogWalkersController().spawn(false);

        // cats
        streetLifePart.getCatController().spawn(false);
        streetLifePart.getCatController().spawn(false);

        // As in setupScreenshot, the two chairs of the cafe pair each get a seated man.
        CafeChairLocation[] chairPair = streetLifePart.getCafe().getChairPair();
        menController.spawnManInChair(chairPair[0]);
        menController.spawnManInChair(chairPair[1]);
    }
}
