/*
 * Builds a park scene: a view holding a sky part and a land part, with a season book under the
 * land that carries the scenery, horses, birds, seasonal decorations and planes, each placed at
 * its own parallax distance. A wind model, and a sound controller when a sound manager exists,
 * follow the landscape's play state and are disposed with it. setupVideoCapture and
 * setupScreenshot replace the live horses with fixed poses in the first walking area. Their
 * positions are vector-space numbers multiplied by the view's vector scale.
 */
package yo.lib.yogl.landscape2;

import rs.lib.FloatRange;
import rs.lib.LibFlags;
import rs.lib.util.LibAssert;

import yo.lib.yogl.animals.horse.Horse;
import yo.lib.yogl.effects.halloween.HalloweenPumpkinPart;
import yo.lib.yogl.stage.landscape.LandPart;
import yo.lib.yogl.stage.landscape.Landscape;
import yo.lib.yogl.stage.landscape.LandscapeView;
import yo.lib.yogl.stage.landscape.parts.AirCoveredPart;
import yo.lib.yogl.stage.landscape.parts.BirdsPart;
import yo.lib.yogl.stage.landscape.parts.EggHuntPart;
import yo.lib.yogl.stage.landscape.parts.FlowerForegroundPart;
import yo.lib.yogl.stage.landscape.parts.SnowmanPart;
import yo.lib.yogl.stage.landscape.parts.SpriteTreeSeasonBook;
import yo.lib.yogl.stage.landscape.parts.StaticObjectPart;
import yo.lib.yogl.stage.landscape.parts.airplane.AirplanesPart;
import yo.lib.yogl.stage.landscape.parts.balloon.BalloonsPart;
import yo.lib.yogl.stage.landscape.parts.garland.GarlandPart;
import yo.lib.yogl.stage.landscape.parts.horse.HorseWalkingArea;
import yo.lib.yogl.stage.landscape.parts.horse.WalkingHorsePart;
import yo.lib.yogl.stage.sky.ClassicSkyPart;
import yo.lib.yogl.stage.util.DynamicWindModel;

public class ParkLandscape extends Landscape {

	public HousePart house;
	public FlowerForegroundPart foreground;
	public BalloonsPart balloons;
	private HorsesPart horsesPart;
	private LandscapeSoundController soundController;

	private DynamicWindModel windModel;

	/**
	 * This is passed as the birds part's distance.
	 */
	private static float birdsDistance = 600;

	@Override
	protected void doInit() {
		// The view is stored in myView before any part is built, because the balloons part below
		// already reads myView.getVectorScale.
		LandscapeView view = new LandscapeView(this);
		myView = view;
		view.setParallaxFocalLength(1);
		view.setParallaxDistanceToLand(500);
		myRootPart.add(view);

		ClassicSkyPart skyPart = new ClassicSkyPart("sky");
		view.addSkyPart(skyPart);
	
		LandPart land = new LandPart("land");
		view.addLandPart(land);
		
		SpriteTreeSeasonBook seasonBook = new SpriteTreeSeasonBook("seasonBook");
		land.add(seasonBook);
		
		// The wind model is created only here, and doContentPlay and doDispose use it without a
		// null check, so both depend on doInit having run.
		windModel = new DynamicWindModel();
		windModel.setStageModel(getStageModel());
		windModel.setPlay(myIsContentPlay);

		balloons = new BalloonsPart("balloons", "trees_mc");
		// Ground level is 855 vector units scaled to the view; for example, a vector scale of 2
		// gives 1710.
		balloons.setGroundLevel(myView.getVectorScale() * 855);
		seasonBook.add(balloons);
		
		seasonBook.add(new CloudPart());
	
		SingleTreePart singleTree = new SingleTreePart("singleTreeContainer_mc");
		singleTree.setParallaxDistance(500);
		seasonBook.add(singleTree);

		house = new HousePart("house_mc");
		house.setParallaxDistance(HousePart.PARALLAX_DISTANCE);
		seasonBook.add(house);
		
		// The trees, the distant fence and the garland share the house's parallax distance, so
		// they shift together with the house.
		StaticObjectPart trees = new StaticObjectPart("trees_mc", HousePart.PARALLAX_DISTANCE);
		trees.setParallaxDistance(HousePart.PARALLAX_DISTANCE);
		trees.snowInWinter = true;
		seasonBook.add(trees);

		StaticObjectPart distantFence = new StaticObjectPart("distantFence_mc", HousePart.PARALLAX_DISTANCE);
		distantFence.setParallaxDistance(HousePart.PARALLAX_DISTANCE);
		seasonBook.add(distantFence);

		AirCoveredPart ground = new AirCoveredPart("ground_mc", 50, 1000);
		// Ground sets both its distance and its parallax distance; the parallax distance matches
		// the horses, snowman and pumpkin.
		ground.setDistance(5000);
		ground.setParallaxDistance(500);
		seasonBook.add(ground);
		ground.snowInWinter = true;

		// The horses part is kept in a field because the capture and screenshot setups take its
		// walking areas and create horses through it.
		horsesPart = new HorsesPart("horses");
		horsesPart.setDistance(500);
		horsesPart.setParallaxDistance(500);
		seasonBook.add(horsesPart);

		// The foreground is added to the land part directly, not to the season book, and reads its
		// assets from the stage clip directory.
		foreground = new FlowerForegroundPart("foreground");
		foreground.assetsDir = getStageModel().clipDir + "/stage/foreground/burdocks";
		foreground.setParallaxDistance(300);
		land.add(foreground);

		BirdsPart birds = new BirdsPart(birdsDistance, "birds", "trees_mc");
		birds.birdType = "crow";
		birds.setVectorHeight(125);
		seasonBook.add(birds);
		
		SnowmanPart snowman = new SnowmanPart("snowman");
		snowman.vectorX = 330;
		snowman.vectorY = 930;
		seasonBook.add(snowman);
		snowman.setParallaxDistance(500);

		AirplanesPart airplanesPart = new AirplanesPart();
		airplanesPart.yRange = new FloatRange(550, 750);
		airplanesPart.distanceRange = new FloatRange(1200, 2000);
		seasonBook.add(airplanesPart);
		
		GarlandPart garland = new GarlandPart("garland_mc");
		garland.setParallaxDistance(HousePart.PARALLAX_DISTANCE);
		seasonBook.add(garland);
		
		HalloweenPumpkinPart halloweenPumpkin = new HalloweenPumpkinPart(1000);
		halloweenPumpkin.setParallaxDistance(500);
		halloweenPumpkin.x = 320;
		halloweenPumpkin.y = 928;
		halloweenPumpkin.scaleRadiusPercent = 0.1f;
		halloweenPumpkin.identityScale = 0.75f;
		seasonBook.add(halloweenPumpkin);
		
		// The egg hunt part exists only while the egg hunt model is enabled.
		if (getStageModel().eggHuntModel.isEnabled()) {
			EggHuntPart easterEgg = new EggHuntPart();
			seasonBook.add(easterEgg);
		}

		// The sound controller is created only when a sound manager exists, which is why every
		// later use checks it for null.
		if (getStageModel().soundManager != null) {
			soundController = new LandscapeSoundController(getStageModel(), windModel);
			soundController.setPlay(myIsContentPlay);
			soundController.start();
		}

	}
	
	@Override
	protected void doDispose(){
		// The wind model is nulled after disposal, and the parent's disposal runs last.
		windModel.dispose();
		windModel = null;
		
		if (soundController != null){
			soundController.dispose();
		}
		
		super.doDispose();
	}
	
	@Override
	protected void doContentPlay(boolean value) {
		// The play flag is passed on to the wind model and, if present, to the sound controller
		// after the parent's handling.
		super.doContentPlay(value);
		windModel.setPlay(value);
		if (soundController != null){
			soundController.setPlay(value);
		}
	}
	
	@Override
	public void setupVideoCapture(String name) {
		// Uses the first walking area, so the horses part must already have at least one area; all
		// existing horses are removed first.
		HorseWalkingArea area = horsesPart.areas.get(0);
		horsesPart.removeAll();
		WalkingHorsePart horse = horsesPart.createHorsePart(0, area);
		horsesPart.add(horse);
		Horse h = horse.getHorse();
		// The first pose starts the head-down walk from its beginning, while the second horse
		// below plays start_walk_left from frame 11 with direction 1, and both share the same y.
		h.getTrackStack().selectTrack("start_walk_head_down_left").start();
		
		float vectorScale = myView.getVectorScale();  
		// Coordinates are vector-space values times the vector scale; at scale 1 this horse stands
		// at x 82.09 and y 860.45.
		h.setX(vectorScale * 82.089554f);
		float y = vectorScale * 860.44775f;
		h.setY(y);
		// browse is called only once each horse has been positioned.
		horse.browse();

		horse = horsesPart.createHorsePart(1, area);
		horsesPart.add(horse);
		h = horse.getHorse();
		h.getTrackStack().selectTrack("start_walk_left").play().seek(11);
		h.setDirection(1);
		h.setX(vectorScale * 820.8955f);
		h.setY(y);
		horse.browse();
	}
	
	@Override
	public void setupScreenshot(String name) {
		HorseWalkingArea area = horsesPart.areas.get(0);
		// The horses are cleared through the content container here, and, unlike the video capture
		// setup, no browse calls follow.
		horsesPart.getContentContainer().removeChildren();
		
		float vectorScale = myView.getVectorScale();  
		WalkingHorsePart horse;
		// The wide layout has its own coordinates; a name other than "0" or "1" leaves the horses
		// part empty.
		if (LibFlags.wideLayout) {
			if (LibAssert.equal(name, "0")) {
				horse = horsesPart.createHorsePart(0, area);
				horsesPart.add(horse);
				Horse h = horse.getHorse();
				h.getTrackStack().selectTrack("start_walk_head_down_left").start();
				h.setX(vectorScale * 82.089554f);
				float y = vectorScale * 860.44775f;
				h.setY(y);

				horse = horsesPart.createHorsePart(1, area);
				horsesPart.add(horse);
				h = horse.getHorse();
				h.getTrackStack().selectTrack("start_walk_left").play().seek(11);
				h.setDirection(1);
				h.setX(vectorScale * 820.8955f);
				h.setY(y);

				horse = horsesPart.createHorsePart(1, area);
				horsesPart.add(horse);
				h = horse.getHorse();
				h.getTrackStack().selectTrack("graze_left");
				h.setDirection(1);
				h.setX(vectorScale * 671.6418f);
				h.setY(vectorScale * 895.52234f);
				// Enlarging this grazing horse by half again, at the lower y of 895.5, sets it
				// apart from the walking pair.
				h.setScale(h.getScale() * 1.5f);
			}
			else if (LibAssert.equal(name, "1")) {
				horse = horsesPart.createHorsePart(0, area);
				horsesPart.add(horse);
				Horse h = horse.getHorse();
				h.getTrackStack().selectTrack("start_walk_head_down_left").start();
				h.setX(vectorScale * 320.8955f);
				h.setY(vectorScale * 869.40295f);

				horse = horsesPart.createHorsePart(1, area);
				horsesPart.add(horse);
				h = horse.getHorse();
				h.getTrackStack().selectTrack("graze_left");
				h.setX(vectorScale * 82.089554f);
				h.setY(vectorScale * 873.1343f);
				h.setScale(h.getScale() * 1.3f);

				horse = horsesPart.createHorsePart(1, area);
				horsesPart.add(horse);
				h = horse.getHorse();
				h.getTrackStack().selectTrack("graze_left");
				h.setDirection(1);
				h.setX(vectorScale * 783.5821f);
				float y = vectorScale * 860.44775f;
				h.setY(y);
			}	
		}
		else {
			
			// The narrow layout moves the horses toward the middle, for example from x 82.09 to
			// 253.73, and shrinks the second horse to 0.9.
			if (LibAssert.equal(name, "0")) {
				horse = horsesPart.createHorsePart(0, area);
				horsesPart.add(horse);
				Horse h = horse.getHorse();
				h.getTrackStack().selectTrack("start_walk_head_down_left").start();
				h.setX(vectorScale * 253.73134f);
				float y = vectorScale * 865.67163f;
				h.setY(y);

				horse = horsesPart.createHorsePart(1, area);
				horsesPart.add(horse);
				h = horse.getHorse();
				h.getTrackStack().selectTrack("start_walk_left").play().seek(11);
				h.setDirection(1);
				h.setX(vectorScale * 708.9552f);
				h.setY(vectorScale * 860.44775f);
				h.setScale(h.getScale() * 0.9f);

				horse = horsesPart.createHorsePart(1, area);
				horsesPart.add(horse);
				h = horse.getHorse();
				h.getTrackStack().selectTrack("graze_left");
				h.setDirection(1);
				h.setX(vectorScale * 634.32837f);
				h.setY(vectorScale * 880.597f);
				h.setScale(h.getScale() * 1.1f);
			}
			else if (LibAssert.equal(name, "1")) {
				horse = horsesPart.createHorsePart(0, area);
				horsesPart.add(horse);
				Horse h = horse.getHorse();
				h.getTrackStack().selectTrack("start_walk_head_down_left").start();
				h.setX(vectorScale * 320.8955f);
				h.setY(vectorScale * 869.40295f);

				horse = horsesPart.createHorsePart(1, area);
				horsesPart.add(horse);
				h = horse.getHorse();
				h.getTrackStack().selectTrack("start_walk_left").play().seek(11);
				h.setDirection(1);
				h.setX(vectorScale * 708.9552f);
				h.setY(vectorScale * 860.44775f);
				h.setScale(h.getScale() * 0.9f);

				horse = horsesPart.createHorsePart(1, area);
				horsesPart.add(horse);
				h = horse.getHorse();
				h.getTrackStack().selectTrack("graze_left");
				// This grazing horse gets direction 2, while every other flipped horse in these
				// setups uses 1.
				h.setDirection(2);
				h.setX(vectorScale * 634.32837f);
				h.setY(vectorScale * 880.597f);
				h.setScale(h.getScale() * 1.1f);
			}
		}
	}
}
