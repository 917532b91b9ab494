/*
 * Assembles a village landscape. doInit creates the view with sky and land parts, then adds a
 * season-book tree holding static scenery and animated parts, each with a parallax distance, plus
 * an egg hunt part when that model is enabled. The landscape also owns a wind model and, when the
 * stage has a sound manager, a valley sound controller that reads that wind model. doContentPlay
 * forwards play state to both, and doDispose releases them before the superclass. getWindModel
 * exposes the same wind model instance.
 */
package yo.lib.yogl.landscape;

import rs.lib.FloatRange;
import rs.lib.util.RandomUtil;

import yo.lib.sound.ValleySoundController;
import yo.lib.yogl.effects.halloween.HalloweenPumpkinPart;
import yo.lib.yogl.stage.landscape.LandPart;
import yo.lib.yogl.stage.landscape.Landscape;
import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.landscape.LandscapeView;
import yo.lib.yogl.stage.landscape.parts.BirdsPart;
import yo.lib.yogl.stage.landscape.parts.EggHuntPart;
import yo.lib.yogl.stage.landscape.parts.ForestPart;
import yo.lib.yogl.stage.landscape.parts.SnowmanPart;
import yo.lib.yogl.stage.landscape.parts.SpriteTreeSeasonBook;
import yo.lib.yogl.stage.landscape.parts.StaticObjectPart;
import yo.lib.yogl.stage.landscape.parts.airplane.AirplanesPart;
import yo.lib.yogl.stage.landscape.parts.balloon.BalloonsPart;
import yo.lib.yogl.stage.sky.ClassicSkyPart;
import yo.lib.yogl.stage.util.DynamicWindModel;

public class VillageLandscape extends Landscape {

	/**
	 * Created in doInit and disposed in doDispose; doContentPlay and doDispose use it without a
	 * null check, so both expect doInit to have run.
	 */
	private DynamicWindModel windModel;

	/**
	 * Stays null when the stage model has no sound manager; every use below checks for null first.
	 */
	private ValleySoundController soundController;
	
	protected void doInit() {
		myView = new LandscapeView(this);
		// Parts below set their own parallax distances, between 1000 and 2000, alongside this land
		// distance of 1200.
		myView.setParallaxDistanceToLand(1200);
		myRootPart.add(myView);
		
		ClassicSkyPart sky = new ClassicSkyPart("sky");
		myView.addSkyPart(sky);
		
		LandPart land = new LandPart("land");
		myView.addLandPart(land);
		
		SpriteTreeSeasonBook tree = new SpriteTreeSeasonBook("seasonBook");
		tree.setServerResidenceForNativeLandscape(this, 0);
		land.add(tree);

		windModel = new DynamicWindModel();
		windModel.setStageModel(getStageModel());
		// Starts with the landscape's current play state; later changes arrive through
		// doContentPlay.
		windModel.setPlay(isPlay());
		
	    // Parts that should turn white in winter set snowInWinter; the haystacks, fence, barn and
	    // windmill below leave it unset.
	    StaticObjectPart front = new StaticObjectPart("front", 50);
	    front.snowInWinter = true;
	    front.setParallaxDistance(1000);
	    tree.add(front);
	    
	    
	    LandscapePart bushGroup = new TreePart();
	    bushGroup.setParallaxDistance(1000);
	    tree.add(bushGroup);
	
	    StaticObjectPart stump = new StaticObjectPart("stump", 50);
	    stump.snowInWinter = true;
	    stump.setParallaxDistance(1000);
	    tree.add(stump);

	    StaticObjectPart hill = new StaticObjectPart("hillLeft", 500);
	    hill.snowInWinter = true;
	    hill.setParallaxDistance(1200);
	    tree.add(hill);
    
	    LandscapePart haystack = new StaticObjectPart("haystack1", 400);
	    tree.add(haystack);
	    haystack.setParallaxDistance(1200);
	    
	    LandscapePart haystack2 = new StaticObjectPart("haystack2", 400);
	    tree.add(haystack2);
	    haystack2.setParallaxDistance(1200);

	    LandscapePart fence = new StaticObjectPart("fence", 350);
	    tree.add(fence);
	    fence.setParallaxDistance(1200);
	    
	    // SheepPart builds its flock only on attach and outside winter, so this part may show
	    // nothing.
	    LandscapePart sheep = new SheepPart();
	    tree.add(sheep);
	    sheep.setParallaxDistance(1500);
	    
	    LandscapePart barn = new StaticObjectPart("barn", 450);
	    tree.add(barn);
	    barn.setParallaxDistance(1200);
	    
	    LandscapePart windmill = new WindmillPart("windMill", 450);
	    tree.add(windmill);
	    windmill.setParallaxDistance(1200);
	    
	    StaticObjectPart bridge = new StaticObjectPart("bridge", 1500);
	    bridge.snowInWinter = true;
	    tree.add(bridge);
	    bridge.setParallaxDistance(1200);
	    
	    StaticObjectPart bridgeShadow = new StaticObjectPart("bridgeShadow", 1500);
	    bridgeShadow.snowInWinter = true;
	    tree.add(bridgeShadow);
	    bridgeShadow.setParallaxDistance(1200);
	    
	    LandscapePart bush = new BushPart();
	    tree.add(bush);
	    bush.setParallaxDistance(1200);
	    
	    StaticObjectPart riverBushR = new StaticObjectPart("riverBushRight", 400);
	    riverBushR.snowInWinter = true;
	    riverBushR.setParallaxDistance(1200);
	    tree.add(riverBushR);
	    
	    StaticObjectPart riverBush = new StaticObjectPart("riverBushLeft", 1000);
	    riverBush.snowInWinter = true;
	    riverBush.setParallaxDistance(1200);
	    tree.add(riverBush);

	    
	    // The third argument must match a part name added to the same tree, here the hill above.
	    BirdsPart birds = new BirdsPart(600, "birds", "hillLeft");
	    tree.add(birds);
	    birds.setParallaxDistance(1500);
	    birds.setVectorHeight(500);
	    
	    StaticObjectPart villageHill = new StaticObjectPart("villageHill", 1500);
	    villageHill.snowInWinter = true;
	    villageHill.setParallaxDistance(1500);
	    tree.add(villageHill);
	    
	    
	    LandscapePart village = new VillagePart("village");
	    village.setParallaxDistance(1500);
	    tree.add(village);
	    
		StaticObjectPart woodland = new StaticObjectPart("woodland", 2000);
	    woodland.snowInWinter = true;
	    woodland.setParallaxDistance(1500);
	    tree.add(woodland);
	    
		StaticObjectPart hillRight = new StaticObjectPart("hillRight", 1000);
	    hillRight.snowInWinter = true;
	    hillRight.setParallaxDistance(1200);
	    tree.add(hillRight);
	    
		StaticObjectPart hillRightForest = new StaticObjectPart("hillRightFrontForest", 1000);
	    hillRightForest.snowInWinter = true;
	    hillRightForest.setParallaxDistance(1200);
	    tree.add(hillRightForest);
	    
	    StaticObjectPart hillRightBackForest = new StaticObjectPart("hillRightBackForest", 1800);
	    hillRightBackForest.snowInWinter = true;
	    hillRightBackForest.setParallaxDistance(1200);
	    tree.add(hillRightBackForest);
	    
	    LandscapePart forest = new ForestPart();
	    forest.setParallaxDistance(1200);
	    tree.add(forest);
	    
	    SnowmanPart snowman = new SnowmanPart("snowman");
	    snowman.vectorX = 250;
	    snowman.vectorY = 950;
	    snowman.setParallaxDistance(1000);
	    tree.add(snowman);
	    
	    // Airplanes get a vertical range of 400 to 820 and a distance range of 350 to 1100, with
	    // identity scale 0.1 at distance 1000.
	    AirplanesPart airplanes = new AirplanesPart();
	    airplanes.identityDistance = 1000;
	    airplanes.identityScale = 0.1f;
	    airplanes.yRange = new FloatRange(400, 820);
	    airplanes.distanceRange = new FloatRange(350, 1100);
	    tree.add(airplanes);
	    
	    // "hillRight" must match the name of the part added above.
	    BalloonsPart balloons = new BalloonsPart("balloons", "hillRight");
	    // With probability 0.4 the spawn x falls in 0 to 350 vector units, otherwise in 650 to
	    // 1280, so 350 to 650 is never chosen. The pick is multiplied by the view's vector scale:
	    // for example, 200 at scale 1.5 returns 300.
	    balloons.fiestaSpawnScreenXRandomizer = new BalloonsPart.FiestaSpawnScreenXRandomizer(balloons) {
	    	public float randomize() {
	    		float dx = 0;
	    		float vs = 0;
	    		if (Math.random() < 0.4) {
	    			dx = RandomUtil.range(0f, 350f);
	    			vs= myView.getVectorScale();
	    		}
	    		else {
	    			dx = RandomUtil.range(650f, 1280f);
	    			vs= myView.getVectorScale();
	    		}
	    		return dx * vs;
	    	}
	    };
	    // Ground level is 890 in vector units, converted to the view's scale as the spawn x is.
	    balloons.setGroundLevel(890 * this.myView.getVectorScale());
	    balloons.setParallaxDistance(1500);
	    tree.add(balloons);
	    
	    
	    LandscapePart fog = new FogPart();
	    tree.add(fog);
	    fog.setParallaxDistance(2000);
	    
		HalloweenPumpkinPart pumpkin = new HalloweenPumpkinPart(50.0f);
		pumpkin.setParallaxDistance(1000);
		pumpkin.x = 240;
		pumpkin.y = 954;
		pumpkin.scaleRadiusPercent = 0.1f;
		pumpkin.identityScale = 1.0f;
		tree.add(pumpkin);
	    
	    // The egg hunt part is added only when its model is enabled at init time.
	    if (getStageModel().eggHuntModel.isEnabled()) tree.add(new EggHuntPart());

		// The controller starts at once with the current play state and reads the wind model
		// created above.
		if(getStageModel().soundManager != null) {
			soundController = new ValleySoundController(getStageModel(), windModel);
			soundController.setPlay(isPlay());
			soundController.start();
		}
		
	}
	
	/**
	 * Releases the wind model and sound controller before the superclass disposes the rest.
	 */
	protected void doDispose() {
		windModel.dispose();
		windModel = null;
		if(soundController != null) {
			soundController.dispose();
			soundController = null;
		}
		super.doDispose();
	}
	
	/**
	 * Wind and sound follow the landscape's content play state; sound only if the controller
	 * exists.
	 */
	protected void doContentPlay(boolean value) {
		super.doContentPlay(value);
		windModel.setPlay(value);
		if(soundController != null) soundController.setPlay(value);
	}

	public DynamicWindModel getWindModel() {
		return windModel;
	}
}
