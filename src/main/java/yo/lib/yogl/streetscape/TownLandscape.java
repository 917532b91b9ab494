/*
 * Builds the town landscape's part tree on init. A view holds sky and land; under land, a season
 * book holds the ground, distant parts, decor, birds, airplanes, balloons and street life, and
 * street life holds the town stage and the street-level parts. A DynamicWindModel fed by the stage
 * model is passed to the sound controller, which exists only when a sound manager is present, and
 * content play state is forwarded to both. setupScreenshot and setupVideoCapture clear street life
 * and place fixed vehicles, creatures and seated men; video capture also schedules a gift launch
 * that is cancelled if Moroz exits first.
 */
package yo.lib.yogl.streetscape;

import dragonBones.animation.Animation;

import rs.lib.FloatRange;
import rs.lib.Directions;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.LibLog;
import rs.lib.util.LibAssert;
import rs.lib.util.LibTimer;

import yo.lib.sound.town.TownSoundController;
import yo.lib.yogl.effects.newyearTree.NewyearTreePart;
import yo.lib.yogl.stage.landscape.LandPart;
import yo.lib.yogl.stage.landscape.Landscape;
import yo.lib.yogl.stage.landscape.LandscapeView;
import yo.lib.yogl.stage.landscape.parts.AirCoveredPart;
import yo.lib.yogl.stage.landscape.parts.BirdsPart;
import yo.lib.yogl.stage.landscape.parts.EggHuntPart;
import yo.lib.yogl.stage.landscape.parts.SnowmanPart;
import yo.lib.yogl.stage.landscape.parts.SpriteTreeSeasonBook;
import yo.lib.yogl.stage.landscape.parts.airplane.AirplanesPart;
import yo.lib.yogl.stage.landscape.parts.balloon.BalloonsPart;
import yo.lib.yogl.stage.sky.ClassicSkyPart;
import yo.lib.yogl.stage.util.DynamicWindModel;
import yo.lib.yogl.landscapes.streetscape.stage.TownStage;
import yo.lib.yogl.landscapes.streetscape.decor.DecorPart;
import yo.lib.yogl.landscapes.streetscape.streetlife.StreetLifePart;
import yo.lib.yogl.town.cafe.CafeChairLocation;
import yo.lib.yogl.town.car.Bus;
import yo.lib.yogl.town.car.Car;
import yo.lib.yogl.town.car.CarStreet;
import yo.lib.yogl.town.car.Lorry;
import yo.lib.yogl.town.car.Taxi;
import yo.lib.yogl.town.car.WvBug;
import yo.lib.yogl.town.cat.Cat;
import yo.lib.yogl.town.cat.CatBody;
import yo.lib.yogl.town.creature.StreetWalkScript;
import yo.lib.yogl.town.dog.Dog;
import yo.lib.yogl.town.dog.DogBody;
import yo.lib.yogl.town.man.ClassicCreatureFactory;
import yo.lib.yogl.town.man.Man;
import yo.lib.yogl.town.man.ManBody;
import yo.lib.yogl.town.man.moroz.Moroz;
import yo.lib.yogl.town.street.MenController;
import yo.lib.yogl.town.street.MorozClausController;
import yo.lib.yogl.town.street.Street;
import yo.lib.yogl.town.street.StreetLife;
import yo.lib.yogl.town.street.StreetLocation;

public class TownLandscape extends Landscape {
	private LibTimer giftTimer;
	private TownSoundController soundController;
	private DynamicWindModel windModel;
	private StreetLifePart streetLife;
	public DecorPart decor;
	public TownStage townStage;
	public BalloonsPart balloons;

	@Override
	protected void doInit() {
		myView = new LandscapeView(this);
		myView.setVectorScale(1.0666667F);
		myView.setLandParallaxRadiusVector(40.0F, 10.0F);
		myView.setParallaxFocalLength(1.0F);
		myView.setParallaxDistanceToLand(400.0F);
		myRootPart.add(myView);
		ClassicSkyPart skyPart = new ClassicSkyPart("sky");
		myView.addSkyPart(skyPart);
		LandPart landPart = new LandPart("land");
		myView.addLandPart(landPart);
		SpriteTreeSeasonBook seasons = new SpriteTreeSeasonBook("seasonBook");
		seasons.setServerResidenceForNativeLandscape(this, 0);
		landPart.add(seasons);
		// 1.0666667 × 3.967742 ≈ 4.232 pixels per meter, tied to the vector scale set above.
		myView.setPixelsPerMeter(myView.getVectorScale() * 3.967742F);
		windModel = new DynamicWindModel();
		// The wind model gets its stage model before play starts; the sound controller created
		// below reads from it.
		windModel.setStageModel(getStageModel());
		windModel.setPlay(isPlay());

		AirCoveredPart groundPart = new AirCoveredPart("ground", 100.0F, 500.0F);
		groundPart.setDistance(5000.0F);
		groundPart.snowInWinter = true;
		groundPart.setParallaxDistance(400.0F);
		seasons.add(groundPart);
		OzerkiPart ozerki = new OzerkiPart("ozerki");
		seasons.add(ozerki);

		TowerPart tv_tower = new TowerPart("tv_tower");
		seasons.add(tv_tower);
		TowerPart cell_tower =  new TowerPart("cell_tower");
		seasons.add(cell_tower);

		decor = new DecorPart();
		decor.setParallaxDistance(550.0F);
		seasons.add(decor);
		// This local shadows the field, so the field is assigned explicitly; setupScreenshot,
		// setupVideoCapture and getStreetLife rely on that.
		StreetLifePart streetLife = new StreetLifePart("streetLife");
		streetLife.setParallaxDistance(400.0F);
		this.streetLife = streetLife;
		seasons.add(streetLife);
		// The town stage must exist before the CafePart below, which takes its state.
		townStage = new TownStage();
		streetLife.add(townStage);

		streetLife.add(new TownHousesPart());
		streetLife.add(new CafePart("cafe", townStage.state));
		streetLife.add(new MonumentPart("monument"));
		streetLife.add(new PosterPart("booth"));
		streetLife.add(new StreetFurniturePart());
		BirdsPart crowPart = new BirdsPart(400.0F, "birds", "secondLine");
		crowPart.setParallaxDistance(Float.NaN);
		crowPart.birdType = "crow";
		seasons.add(crowPart);
		crowPart.setVectorHeight(150.0F);
		AirplanesPart airplanes = new AirplanesPart();
		airplanes.yRange = new FloatRange(500.0F, 850.0F);
		airplanes.distanceRange = new FloatRange(500.0F, 2500.0F);
		seasons.add(airplanes);
		streetLife.add(new StreetSceneryPart());
		NewyearTreePart newyearTreePart = new NewyearTreePart(269.0F, "newyearTree", "first_line_house_7");
		newyearTreePart.vectorX = 578.0F;
		newyearTreePart.vectorY = 1085.0F;
		streetLife.add(newyearTreePart);
		SnowmanPart snowmanPart = new SnowmanPart("snowman", "booth");
		snowmanPart.vectorX = 605.0F;
		snowmanPart.vectorY = 1160.0F;
		snowmanPart.setDistance(206.0F);
		// The snowman scale is 0.6 × 1.0666667 = 0.64.
		snowmanPart.scale = 0.6F * myView.getVectorScale();
		streetLife.add(snowmanPart);
		balloons = new BalloonsPart("balloons", "secondLine");
		balloons.zRange = new FloatRange(350.0F, 1200.0F);
		// The balloon ground level is 922 × 1.0666667 ≈ 983.5 scaled units.
		balloons.setGroundLevel(922.0F * myView.getVectorScale());
		seasons.add(balloons);
		streetLife.add(new ForegroundPart());
		// Egg hunt is checked once, at init; enabling it later adds no part.
		if(this.getStageModel().eggHuntModel.isEnabled()) {
			seasons.add(new EggHuntPart());
		}

		// Without a sound manager the controller stays null, which is why dispose and
		// doContentPlay check it.
		if(this.getStageModel().soundManager != null) {
			soundController = new TownSoundController(this.getStageModel(), windModel);
			soundController.setPlay(this.myIsContentPlay);
			soundController.start();
		}

	}

	@Override
	protected void doDispose() {
		// Own resources are released before super.doDispose; a gift timer still pending from video
		// capture is stopped here.
		windModel.dispose();
		windModel = null;
		if(soundController != null) {
			soundController.dispose();
			soundController = null;
		}
		if(giftTimer != null) {
			giftTimer.stop();
			giftTimer = null;
		}
		townStage = null;
		decor = null;
		streetLife = null;
		super.doDispose();
	}

	@Override
	protected void doContentPlay(boolean isPlay) {
		super.doContentPlay(isPlay);
		windModel.setPlay(isPlay);
		if(soundController != null) soundController.setPlay(isPlay);
	}

	@Override
	public void setupScreenshot(String kind) {
		// Starts from emptied street life so only the actors placed below appear.
		streetLife.clear();
		streetLife.getMenController().saturate(10);
		// In debug mode a Moroz is placed on the far edge (z2) of the first man street, at x 515 ×
		// scale for kind "0" (≈ 549.3) and at 525 × scale otherwise. His animation is frozen at
		// "default", advanced 0.4 or 0.8.
		if(LibLog.debugMode) {
			MenController menController = streetLife.getMenController();
			MorozClausController morozController = menController.getMorozClausController();
			Man moroz = morozController.createMan(0);
			Street sourceStreet = streetLife.streets.get(streetLife.manStreetIndices.get(0));
			StreetLocation location = new StreetLocation();
			location.road = sourceStreet;
			location.x = (LibAssert.equal(kind, "0")?515:525) * myView.getVectorScale();
			location.z = sourceStreet.z2;
			moroz.setStreetLocation(location);
			Animation animation = moroz.getBody().getCurrentArmature().getAnimation();
			animation.gotoAndStop("default");
			animation.advanceTime(LibAssert.equal(kind, "0")?0.4F:0.8F);
		}

		// Streets are populated outside debug mode, and in debug mode only for kind "1".
		if(!LibLog.debugMode || LibAssert.equal(kind, "1")) {
			populateStreets();
		}

	}

	/**
	 * Street 0 gets a bug car (not in debug), a taxi and a bread lorry, street 4 a bus (not in
	 * debug), street 1 a cat, street 2 a man with a dog (not in debug), and the cafe a pair of
	 * seated men.
	 */
	private void populateStreets() {
		CarStreet street = (CarStreet)streetLife.streets.get(0);
		float scale = myView.getVectorScale();
		StreetLocation location;
		if(!LibLog.debugMode) {
			location = new StreetLocation();
			location.lane = street.lanes[1];
			location.x = 490.0F * scale;
			Car wvBug = new WvBug(streetLife);
			wvBug.setColor(0x7ACADE);
			wvBug.setStreetLocation(location);
		}

		location = new StreetLocation();
		location.lane = street.lanes[0];
		location.x = 840.0F * scale;
		Car taxi = new Taxi(streetLife);
		taxi.setStreetLocation(location);
		location.x = 220.0F * scale;
		location.lane = street.lanes[0];
		Lorry lorry = new Lorry(streetLife);
		lorry.setDecorationAndStyle(Lorry.BREAD, null);
		lorry.randomiseStyle();
		lorry.setStreetLocation(location);
		street = (CarStreet)streetLife.streets.get(3);
		location = new StreetLocation();
		location.lane = street.lanes[0];
		street = (CarStreet)streetLife.streets.get(4);
		if(!LibLog.debugMode) {
			location = new StreetLocation();
			location.lane = street.lanes[0];
			location.x = 430.0F * scale;
			Car bus = new Bus(streetLife);
			bus.setStreetLocation(location);
		}

		Cat cat = (Cat)ClassicCreatureFactory.create(streetLife.getCreatureContext(), "cat");
		cat.vectorScale = 0.5F * scale;
		cat.setDirection(Directions.LEFT);
		Street sourceStreet = streetLife.streets.get(1);
		CatBody catBody = cat.getCatBody();
		catBody.setStyle(CatBody.GRAY);
		catBody.selectArmature("Profile");
		cat.setX(350.0F * scale);
		// The cat sits 10 × scale units in front of street 1's z2 edge.
		cat.setZ(sourceStreet.z2 - 10.0F * scale);
		streetLife.addActor(cat);
		MenController menController = streetLife.getMenController();
		if(!LibLog.debugMode) {
			Man man = menController.getFactory().createMan("new_man");
			ManBody manBody = man.getManBody();
			man.profileProjection = true;
			man.randomise();
			StreetLocation location1 = new StreetLocation();
			Street sourceStreet1 = streetLife.streets.get(2);
			location1.road = sourceStreet1;
			location1.x = 530.0F * scale;
			location1.z = sourceStreet1.z2 - 0.0F * scale;
			location1.direction = Directions.RIGHT;
			man.setStreetLocation(location1);
			Animation animation = manBody.getCurrentArmature().getAnimation();
			animation.gotoAndStop("default");
			animation.advanceTime(0.8F);
			Dog dog = (Dog)ClassicCreatureFactory.create(streetLife.getCreatureContext(), "dog");
			DogBody dogBody = dog.getDogBody();
			dogBody.color = 0;
			dog.randomise();
			dogBody.selectArmature("Profile");
			dog.vectorScale = 0.35F * scale;
			// The dog is offset 20 × scale (≈ 21.3) from the man, on the side given by the sign of
			// his direction, and copies his z, direction and speed so the pair moves together.
			dog.setX(man.getX() + scale * 20.0F * Directions.sign(man.getDirection()));
			dog.setZ(man.getZ());
			dog.setDirection(man.getDirection());
			dog.setSpeed(man.getSpeed());
			streetLife.addActor(dog);
		}

		// Both chairs of one cafe pair get a seated man.
		CafeChairLocation[] chairLocations = streetLife.getCafe().getChairPair();
		menController.spawnManInChair(chairLocations[0]);
		menController.spawnManInChair(chairLocations[1]);
	}

	@Override
	public void setupVideoCapture(String kind) {
		streetLife.clear();
		streetLife.getMenController().saturate(10);
		streetLife.getParticleManager().clean();
		MorozClausController morozController = streetLife.getMenController().getMorozClausController();
		StreetLocation location = new StreetLocation();
		// Moroz walks right along the first man street at its z2 edge, starting at 430 × scale.
		Street sourceStreet = streetLife.streets.get(streetLife.manStreetIndices.get(0));
		location.road = sourceStreet;
		final float scale = myView.getVectorScale();
		location.x = 430.0F * scale;
		location.z = sourceStreet.z2 - 0.0F * scale;
		location.direction = Directions.RIGHT;
		final Moroz moroz = morozController.createMan(0);
		// The speed is scaled by Moroz's own vectorScale and set as both preferred and current
		// speed, so the walk script starts at it.
		float speed = 0.07714286F * moroz.vectorScale;
		moroz.setPreferredSpeed(speed);
		moroz.setSpeed(speed);
		moroz.setStreetLocation(location);
		moroz.runScript(new StreetWalkScript(moroz, sourceStreet));
		// Gifts are launched after a delay, unless Moroz leaves first
		this.giftTimer = new LibTimer(2500L);
		this.giftTimer.start();
		this.giftTimer.onTick.add(new LibEventListener() {
			@Override
			public void onEvent(Object event) {
				onTimer((LibEvent)event);
			}

			public void onTimer( LibEvent event ) {
				moroz.launchGifts();
				TownLandscape.this.giftTimer.onTick.remove(this);
				TownLandscape.this.giftTimer = null;
			}
		});
		moroz.onExit.add(new LibEventListener() {
			@Override
			public void onEvent(Object event) {
				onMorozExit((LibEvent)event);
			}

			// If Moroz exits before the tick, the timer is stopped and cleared, so no gifts launch
			// after he leaves.
			public void onMorozExit( LibEvent event ) {
				moroz.onExit.remove(this);
				if(TownLandscape.this.giftTimer != null) {
					TownLandscape.this.giftTimer.stop();
					TownLandscape.this.giftTimer = null;
				}
			}
		});
		// A taxi starts at 1540 × scale on lane 0 of street 0, a bread lorry at 0 on lane 1, and a
		// bus at 430 × scale on street 4; each is started so it moves during capture.
		CarStreet street = (CarStreet)streetLife.streets.get(0);
		StreetLocation taxiLocation = new StreetLocation();
		taxiLocation.lane = street.lanes[0];
		taxiLocation.x = 1540.0F * scale;
		Car taxi = new Taxi(streetLife);
		taxi.setStreetLocation(taxiLocation);
		taxi.start();
		taxiLocation.x = 0.0F * scale;
		taxiLocation.lane = street.lanes[1];
		Lorry lorry = new Lorry(streetLife);
		lorry.setDecorationAndStyle(Lorry.BREAD, null);
		lorry.randomiseStyle();
		lorry.setStreetLocation(taxiLocation);
		lorry.start();
		street = (CarStreet)streetLife.streets.get(4);
		StreetLocation busLocation = new StreetLocation();
		busLocation.lane = street.lanes[0];
		busLocation.x = 430.0F * scale;
		Car bus = new Bus(streetLife);
		bus.setStreetLocation(busLocation);
		bus.start();
		// Two cats are spawned through the cat controller, then two men are seated in a cafe chair
		// pair.
		streetLife.getCatController().spawn(false);
		streetLife.getCatController().spawn(false);
		MenController menController = streetLife.getMenController();
		CafeChairLocation[] chairPair = streetLife.getCafe().getChairPair();
		menController.spawnManInChair(chairPair[0]);
		menController.spawnManInChair(chairPair[1]);
	}

	/**
	 * Null after doDispose.
	 */
	public DynamicWindModel getWindModel() {
		return this.windModel;
	}

	public StreetLife getStreetLife() {
		return streetLife;
	}
}
