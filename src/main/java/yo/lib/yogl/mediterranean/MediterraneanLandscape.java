/*
 * Builds the Mediterranean scene in doInit: a LandscapeView with a sky part and a land part, and
 * under the land part a SpriteTreeSeasonBook that holds every content part of the scene (sky,
 * smoke, coast, sea sky, seagulls, birds, airplanes, balloons, pumpkin and an optional egg hunt).
 * A sound controller is made only when the stage model has a sound manager; doContentPlay passes
 * the play state to it and doDispose releases it. setupScreenshot puts two lightning bolts into
 * the sky's lightening box, waiting for the box's preload task when needed, and a flag stops them
 * being added twice and tells doDispose to clear them.
 */
package yo.lib.yogl.mediterranean;

import rs.lib.FloatRange;
import rs.lib.LibFlags;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.task.Task;

import yo.lib.model.location.climate.ClimateUtil;
import yo.lib.yogl.effects.halloween.HalloweenPumpkinPart;
import yo.lib.yogl.palms.SeaSkyPart;
import yo.lib.yogl.landscapes.mediterranean.seagull.SeaGullPart;
import yo.lib.yogl.stage.landscape.LandPart;
import yo.lib.yogl.stage.landscape.Landscape;
import yo.lib.yogl.stage.landscape.LandscapeView;
import yo.lib.yogl.stage.landscape.parts.BirdsPart;
import yo.lib.yogl.stage.landscape.parts.EggHuntPart;
import yo.lib.yogl.stage.landscape.parts.SpriteTreeSeasonBook;
import yo.lib.yogl.stage.landscape.parts.airplane.AirplanesPart;
import yo.lib.yogl.stage.landscape.parts.balloon.BalloonsPart;
import yo.lib.yogl.stage.sky.ClassicSky;
import yo.lib.yogl.stage.sky.ClassicSkyPart;
import yo.lib.yogl.stage.sky.lightening.Lightening;
import yo.lib.yogl.stage.sky.lightening.LighteningBox;

public class MediterraneanLandscape extends Landscape {
	private MediterraneanSoundController soundController;
	/**
	 * Points to the seagull part made in doInit, so it stays null until doInit has run.
	 */
	public SeaGullPart mainPart;
	
	@Override
	protected void doInit() {
		myView = new LandscapeView(this);
		myView.setParallaxFocalLength(1);
		myView.setParallaxDistanceToLand(200f);
		myRootPart.add(myView);
		
		ClassicSkyPart skyPart = new ClassicSkyPart("sky");
		myView.addSkyPart(skyPart);
		
		LandPart landPart = new LandPart("land");
		myView.addLandPart(landPart);
		
		SpriteTreeSeasonBook mcSeasonBook = new SpriteTreeSeasonBook("seasonBook");
		mcSeasonBook.setServerResidenceForNativeLandscape(this, 0);
		landPart.add(mcSeasonBook);
		
		setClimateId(ClimateUtil.MEDITERRANIAN);
		MediterraneanSkyPart msp = new MediterraneanSkyPart();
		mcSeasonBook.add(msp);
		
		MediterraneanSmokePart smkp = new MediterraneanSmokePart();
		mcSeasonBook.add(smkp);
		
		MediterraneanCoastPart mcp = new MediterraneanCoastPart();
		// Coast and sea sky get parallax distances of 300 and 500, farther than the 200 the view
		// sets as its distance to land.
		mcp.setParallaxDistance(300);
		mcSeasonBook.add(mcp);
		
		SeaSkyPart seaSkyPart = new SeaSkyPart();
		seaSkyPart.setParallaxDistance(500);
		mcSeasonBook.add(seaSkyPart);
		
		SeaGullPart sgp = new SeaGullPart();
		mcSeasonBook.add(sgp);
		mainPart = sgp;
		
		BirdsPart bh = new BirdsPart(300, "birds",  "sea_mc");
		bh.birdType="seagull";
		mcSeasonBook.add(bh);
		
		bh.setVectorHeight( 20);
		
		AirplanesPart asp = new AirplanesPart();
		asp.yRange = new FloatRange(400f, 750f);
		asp.distanceRange = new FloatRange(1000f, 2500f);
		asp.identityDistance = 1000f;
		asp.identityScale = 0.2f;
		asp.color = 0xFFFFFF;
		mcSeasonBook.add(asp);
		
		BalloonsPart mbalp = new BalloonsPart("balloons", "backLand_mc");
		// The ground level is 855 vector units scaled by the view, so at a vector scale of 2 it is
		// 1710.
		mbalp.setGroundLevel(855f * myView.getVectorScale());
		mcSeasonBook.add(mbalp);
		
		HalloweenPumpkinPart hpp = new HalloweenPumpkinPart(200f);
		hpp.x = 677;
		hpp.y = 943;
		hpp.scaleRadiusPercent = 0.1f;
		hpp.identityScale = 0.75f;
		mcSeasonBook.add(hpp);
		
		// Checked once at init, so the egg hunt part is present only if the model was enabled when
		// the scene was built.
		if (getStageModel().eggHuntModel.isEnabled()) {
			EggHuntPart ep = new EggHuntPart();
			mcSeasonBook.add(ep);
		}
		
		// soundController stays null without a sound manager, which is why every later use of it
		// checks for null.
		if (this.getStageModel().soundManager != null) {
			soundController = new MediterraneanSoundController(this.getStageModel());
			// The play state is set before start so the controller begins in the landscape's
			// current play state.
			soundController.setPlay(this.isPlay());
			soundController.start();
		}
	}
	
	@Override
	protected void doDispose() {
		if (soundController != null) {
			soundController.dispose();
			// Cleared after dispose so a repeated doDispose does not dispose the controller again.
			soundController = null;
		}
		// The lightning children are removed only if addLightenings actually ran.
		if (lightningAdded) removeLightenings();
		super.doDispose();
	}
	
	@Override
	protected void doContentPlay(boolean value) {
		super.doContentPlay(value);
		// The base class handles the content first, then the sound follows the same play value.
		if (soundController != null) soundController.setPlay(value);
	}
	
	@Override
	public void setupScreenshot(String name) {
		// Adds the bolts at once when the lightening box is preloaded; otherwise starts its
		// preload and adds them when the task signals it has finished.
		LighteningBox lb = getView().getSkyPart().getView().lightening;
		if (lb.isPreloaded()) addLightenings();
		else {
			final Task preloadTask = lb.preload();
			preloadTask.onFinishSignal.add(new LibEventListener() {
				@Override
				public void onEvent(Object e) {
					onPreloadFinished((LibEvent)e);
				}
				public void onPreloadFinished(LibEvent event) {
					// The listener unregisters itself so the bolts are added on the first finish
					// signal only.
					preloadTask.onFinishSignal.remove(this);
					addLightenings();
				}
			});
		}
	}
	
	/**
	 * Guards addLightenings against a second call; removeLightenings does not reset it.
	 */
	private boolean lightningAdded = false;
	
	// Places two fixed lightning bolts in the sky, raised on larger screens
	private void addLightenings() {
		if (lightningAdded) return;
		ClassicSky cSky = getView().getSkyPart().getView();
		LighteningBox lb = cSky.lightening;
		Lightening l1 = lb.createLightening(5);
		lb.addChild(l1);
		float vs = myView.getVectorScale();
		// Centres the bolt on the sky and then shifts it left by 180 vector units, e.g. vs 1, sky
		// width 960 and bolt width 100 give -180 + 480 - 50 = 250.
		l1.setX(-180f * vs + cSky.getWidth() / 2 - l1.getBody().getWidth() / 2f);
		float l1y = -40f * vs;
		// Larger screens lift the bolt further: at vs 1 it sits at -40, at -290 on a large screen
		// and at -220 on a medium one.
		if (LibFlags.largeScreen) l1y -= 250f * vs;
		else if (LibFlags.mediumScreen) l1y -= 180f * vs;
		l1.setY(l1y);
		
		Lightening l2 = lb.createLightening(2);
		lb.addChild(l2);
		l2.setX(-120f * vs + cSky.getWidth() / 2 - l2.getBody().getWidth() / 2f);
		// The second bolt starts 40 units down and 120 left of centre, so at vs 1 on a large
		// screen its y is 40 - 250 = -210.
		float l2y = 40f * vs;
		if (LibFlags.largeScreen) l2y -= 250f * vs;
		else if (LibFlags.mediumScreen) l2y -= 180f * vs;
		l2.setY(l2y);
		
		lightningAdded = true;
	}
	
	private void removeLightenings() {
		ClassicSkyPart skp = getView().getSkyPart();
		ClassicSky cs = skp.getView();
		// Clears the lightening box through removeChildren instead of removing the two bolts one
		// by one.
		cs.lightening.removeChildren();
	}
}
