/*
 * Builds the winter scene: a LandscapeView with sky and land parts, a skyline polyline, and a
 * season book holding the coast, smoke stack, bushes, trees, static sprites, birds, airplanes,
 * balloons, a snowman, walking horses, a pumpkin and an optional egg hunt. A DynamicWindModel made
 * in doInit is shared across the landscape: the sound controller receives it, getWindModel exposes
 * it, doContentPlay passes it the play state and doDispose releases it. doContentPlay and
 * doDispose use windModel without a null check, so both expect doInit to have run first, and
 * doDispose runs at most once.
 */
package yo.lib.yogl.winter;

import java.util.ArrayList;

import rs.lib.FloatRange;
import rs.lib.display.Vec2;

import yo.lib.yogl.effects.halloween.HalloweenPumpkinPart;
import yo.lib.yogl.landscapes.winter.bushes.WinterBushesPart;
import yo.lib.yogl.winter.smoke.SmokeStackPart;
import yo.lib.yogl.landscapes.winter.trees.WinterTreesPart;
import yo.lib.yogl.stage.landscape.LandPart;
import yo.lib.yogl.stage.landscape.Landscape;
import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.landscape.LandscapeView;
import yo.lib.yogl.stage.landscape.SkyLine;
import yo.lib.yogl.stage.landscape.parts.AirCoveredPart;
import yo.lib.yogl.stage.landscape.parts.BirdsPart;
import yo.lib.yogl.stage.landscape.parts.EggHuntPart;
import yo.lib.yogl.stage.landscape.parts.SnowmanPart;
import yo.lib.yogl.stage.landscape.parts.SpriteTreeSeasonBook;
import yo.lib.yogl.stage.landscape.parts.StaticObjectPart;
import yo.lib.yogl.stage.landscape.parts.airplane.AirplanesPart;
import yo.lib.yogl.stage.landscape.parts.balloon.BalloonsPart;
import yo.lib.yogl.stage.landscape.parts.horse.HorseWalkingArea;
import yo.lib.yogl.stage.landscape.parts.horse.WalkingHorsesPart;
import yo.lib.yogl.stage.sky.ClassicSkyPart;
import yo.lib.yogl.stage.util.DynamicWindModel;

public class WinterLandscape extends Landscape {
	private WinterSoundController soundController;
	/**
	 * Public handle to the trees part; assigned in doInit and null before it.
	 */
	public WinterTreesPart treesPart;
	private DynamicWindModel windModel;
	
	@Override
	protected void doInit() {
		this.myView = new LandscapeView(this);
		this.myView.setParallaxDistanceToLand(200f);
		this.myRootPart.add(this.myView);
		
		ClassicSkyPart smcSky = new ClassicSkyPart("sky");
		this.myView.addSkyPart(smcSky);
		
		LandPart smcLand = new LandPart("land");
		this.myView.addLandPart(smcLand);
		
		// Nine points in vector coordinates trace the skyline from x 0 to x 960, with y between
		// 680 and 760.
		this.myView.setSkyLine(new SkyLine(new Vec2[]{new Vec2(0,745), new Vec2(105,745), new Vec2(230,680),
				 new Vec2(320,680), new Vec2(480,760), new Vec2(630,730), new Vec2(710,740), new Vec2(770,690), new Vec2(960,726)}));
		
		SpriteTreeSeasonBook mcSeasonBook = new SpriteTreeSeasonBook("seasonBook");
		mcSeasonBook.setServerResidenceForNativeLandscape(this, 0);
		smcLand.add(mcSeasonBook);
		
		// The wind model takes the stage model and the landscape's current play state before any
		// sound controller is built around it.
		windModel = new DynamicWindModel();
		windModel.setStageModel(getStageModel());
		windModel.setPlay(isPlay());
		
		WinterCoastPart wcp = new WinterCoastPart();
		mcSeasonBook.add(wcp);
		
		SmokeStackPart ssp = new SmokeStackPart();
		mcSeasonBook.add(ssp);
		
		WinterBushesPart wbp = new WinterBushesPart();
		wbp.setParallaxDistance(400);
		mcSeasonBook.add(wbp);
		
		this.treesPart = new WinterTreesPart();
		this.treesPart.setParallaxDistance(400);
		mcSeasonBook.add(this.treesPart);
		
		StaticObjectPart statfarForest = new StaticObjectPart("farForest_mc", 800);
		statfarForest.setParallaxDistance(600);
		// Only the far forest, far field, far right forest, centre ground and right ground parts
		// set snowInWinter; the other static parts leave it unset.
		statfarForest.snowInWinter = true;
		mcSeasonBook.add(statfarForest);
		
		StaticObjectPart statfarField = new StaticObjectPart("farField_mc", 800);
		statfarField.setParallaxDistance(600);
		statfarField.snowInWinter = true;
		mcSeasonBook.add(statfarField);
		
		StaticObjectPart statfarRightForest = new StaticObjectPart("farRightForest_mc", 800);
		statfarRightForest.setParallaxDistance(600);
		statfarRightForest.snowInWinter = true;
		mcSeasonBook.add(statfarRightForest);
		
		StaticObjectPart statgroundPart = new StaticObjectPart("centerGround_mc", 600);
		statgroundPart.setParallaxDistance(600);
		statgroundPart.snowInWinter = true;
		mcSeasonBook.add(statgroundPart);
		
		LandscapePart statsmallTrees = new StaticObjectPart("smallTrees_mc", 600);
		statsmallTrees.setParallaxDistance(400);
		mcSeasonBook.add(statsmallTrees);
		
		LandscapePart statoPagoda = new StaticObjectPart("pagoda_mc", 600);
		statoPagoda.setParallaxDistance(400);
		mcSeasonBook.add(statoPagoda);
		
		LandscapePart statoBrReflection = new StaticObjectPart("bridgeReflection_mc", 400);
		statoBrReflection.setParallaxDistance(400);
		mcSeasonBook.add(statoBrReflection);
		
		LandscapePart statwaterLeft = new StaticObjectPart("leftWaterStones_mc", 400);
		statwaterLeft.setParallaxDistance(400);
		mcSeasonBook.add(statwaterLeft);
		
		LandscapePart statwaterRight = new StaticObjectPart("rightWaterStones_mc", 400);
		statwaterRight.setParallaxDistance(400);
		mcSeasonBook.add(statwaterRight);
		
		LandscapePart statpiles = new StaticObjectPart("piles_mc", 400);
		statpiles.setParallaxDistance(400);
		mcSeasonBook.add(statpiles);
		
		LandscapePart statbridge = new StaticObjectPart("bridge_mc", 400);
		statbridge.setParallaxDistance(400);
		mcSeasonBook.add(statbridge);
		
		LandscapePart statstoneBack = new WinterStonesPart();
		statstoneBack.setParallaxDistance(400);
		mcSeasonBook.add(statstoneBack);
		
		AirCoveredPart statrightGround = new AirCoveredPart("rightGround_mc", 400, 600);
		statrightGround.setParallaxDistance(400);
		statrightGround.snowInWinter = true;
		mcSeasonBook.add(statrightGround);
		
		BirdsPart bp = new BirdsPart(400, "birds_mc", "bridge_mc");
		bp.setParallaxDistance(600);
		mcSeasonBook.add(bp);
		
		// The birds' vector height is set after the part is added to the season book.
		bp.setVectorHeight(150);
		
		AirplanesPart airplanesPart = new AirplanesPart();
		airplanesPart.yRange = new FloatRange(400f, 700f);
		airplanesPart.distanceRange = new FloatRange(1000f, 2500f);
		mcSeasonBook.add(airplanesPart);
		
		BalloonsPart bapl = new BalloonsPart("balloons", "farForest_mc");
		// 825 vector units scaled by the view; the same value is the y of the horses' walking area
		// in addHorses.
		bapl.setGroundLevel(825f * this.myView.getVectorScale());
		mcSeasonBook.add(bapl);
		
		SnowmanPart sp2 = new SnowmanPart("snowman");
		sp2.vectorX = 720f;
		sp2.vectorY = 850f;
		mcSeasonBook.add(sp2);
		sp2.setParallaxDistance(600);
		addHorses(mcSeasonBook);
		
		HalloweenPumpkinPart hpp = new HalloweenPumpkinPart(260f);
		hpp.x = 920;
		hpp.y = 930;
		hpp.scaleRadiusPercent = 0.1f;
		hpp.identityScale = 1f;
		mcSeasonBook.add(hpp);
		
		// Read once at init, so the egg hunt part exists only if the model was enabled when the
		// scene was built.
		if (getStageModel().eggHuntModel.isEnabled()) {
			EggHuntPart ep = new EggHuntPart();
			mcSeasonBook.add(ep);
		}

		if (this.getStageModel().soundManager != null) {
			// Unlike the Mediterranean controller, this one also receives the shared wind model.
			soundController = new WinterSoundController(this.getStageModel(), windModel);
			soundController.setPlay(this.isPlay());
			soundController.start();
		}
	}
	
	@Override
	protected void doDispose() {
		// windModel is cleared after dispose, so getWindModel returns null from then on.
		windModel.dispose();
		windModel = null;
		if (soundController != null) soundController.dispose();
		super.doDispose();
	}
	
	@Override
	protected void doContentPlay(boolean value) {
		super.doContentPlay(value);
		// The wind model's play state follows the content, as does the sound when a controller
		// exists.
		windModel.setPlay(value);
		if (soundController != null) soundController.setPlay(value);
	}
	
	/**
	 * Returns null before doInit and after doDispose.
	 */
	public DynamicWindModel getWindModel() {
		return windModel;
	}
	
	/**
	 * Adds one horse part to the given parent with a single walking area from x 0 to x 500 at y
	 * 825, which horses can enter only from the left side.
	 */
	private void addHorses(LandscapePart parent) {
		WalkingHorsesPart whp = new WalkingHorsesPart("horse_mc", "bridge_mc");
		ArrayList<HorseWalkingArea> walkingAreas = new ArrayList<HorseWalkingArea>();
		HorseWalkingArea wa = new HorseWalkingArea();
		wa.leftEntrance = true;
		wa.rightEntrance = false;
		wa.leftBorder = 0f;
		wa.rightBorder = 500f;
		wa.y = 825;
		walkingAreas.add(wa);
		whp.areas = walkingAreas;
		// Distance and parallax distance are both 600, and distanceScale is 1.2.
		whp.setDistance(600);
		whp.setParallaxDistance(600);
		whp.distanceScale = 1.2f;
		parent.add(whp);
	}
}
