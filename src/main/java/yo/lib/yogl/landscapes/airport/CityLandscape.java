/*
 * Builds the airport city scene: a view with a sky, a land part and a stepped skyline outline,
 * then a season book that holds the layered scenery parts, each with its own parallax distance.
 * The egg hunt part is added only when that model is enabled, and the sound controller only when
 * the stage model has a sound manager. doDispose and doContentPlay pass disposal and play state on
 * to that controller. setupScreenshot and setupVideoCapture both go through planePart, so they
 * need doInit to have run first.
 */
package yo.lib.yogl.landscapes.airport;

import rs.lib.display.DisplayObject;
import rs.lib.display.SkyLinePoint;
import rs.lib.yogl.view.PlaneDisplay;

import yo.lib.yogl.landscapes.airport.HalloweenPart;
import yo.lib.yogl.landscapes.airport.plane.AerobusPlane;
import yo.lib.yogl.landscapes.airport.plane.PlanePart;
import yo.lib.yogl.landscapes.airport.sky.SkyPart;
import yo.lib.yogl.effects.halloween.HalloweenPumpkinPart;
import yo.lib.yogl.stage.landscape.LandPart;
import yo.lib.yogl.stage.landscape.Landscape;
import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.landscape.LandscapeView;
import yo.lib.yogl.stage.landscape.SkyLine;
import yo.lib.yogl.stage.landscape.parts.AirCoveredPart;
import yo.lib.yogl.stage.landscape.parts.BirdsPart;
import yo.lib.yogl.stage.landscape.parts.EggHuntPart;
import yo.lib.yogl.stage.landscape.parts.SpriteTreeSeasonBook;
import yo.lib.yogl.stage.landscape.parts.StaticObjectPart;
import yo.lib.yogl.stage.sky.ClassicSkyPart;

public class CityLandscape extends Landscape {
	/**
	 * Stays null when the stage model has no sound manager, so every later use checks for null
	 * first.
	 */
	private LandscapeSoundController soundController;
	/**
	 * Kept after doInit so that the screenshot and video-capture hooks can reach its flight
	 * controller.
	 */
	private PlanePart planePart;

	@Override
	protected void doInit() {
		myView = new LandscapeView(this);
		myView.setParallaxDistanceToLand(200f);
		myRootPart.add(myView);

		ClassicSkyPart skyPart = new ClassicSkyPart("sky");
		myView.addSkyPart(skyPart);

		LandPart landPart = new LandPart("land");
		myView.addLandPart(landPart);

		// Neighbouring points often share an x value, as (150,680) then (150,760) do, which gives
		// the outline vertical steps between flat runs.
		SkyLine skyLine = new SkyLine(new SkyLinePoint[] {
				new SkyLinePoint(0f, 680f),
				new SkyLinePoint(150f, 680f),
				new SkyLinePoint(150f, 760f),
				new SkyLinePoint(225f, 760f),
				new SkyLinePoint(225f, 620f),
				new SkyLinePoint(328f, 620f),
				new SkyLinePoint(328f, 730f),
				new SkyLinePoint(390f, 730f),
				new SkyLinePoint(460f, 740f),
				new SkyLinePoint(460f, 780f),
				new SkyLinePoint(520f, 780f),
				new SkyLinePoint(520f, 700f),
				new SkyLinePoint(640f, 700f),
				new SkyLinePoint(640f, 770f),
				new SkyLinePoint(690f, 770f),
				new SkyLinePoint(690f, 670f),
				new SkyLinePoint(757f, 670f),
				new SkyLinePoint(757f, 800f),
				new SkyLinePoint(757f, 810f),
				new SkyLinePoint(960f, 810f),
			});
		myView.setSkyLine(skyLine);

		SpriteTreeSeasonBook seasonBook = new SpriteTreeSeasonBook("seasonBook");
		seasonBook.setServerResidenceForNativeLandscape(this, 0);
		landPart.add(seasonBook);

		AirCoveredPart groundPart = new AirCoveredPart("ground_mc", 10, 250);
		groundPart.snowInWinter = true;
		seasonBook.add(groundPart);
		groundPart.setParallaxDistance(200);

		StaticObjectPart treesPart = new StaticObjectPart("trees_mc", 400);
		treesPart.setParallaxDistance(400);
		seasonBook.add(treesPart);

		LandscapePart decorA = new LandscapeDecorA();
		decorA.setParallaxDistance(200);
		seasonBook.add(decorA);

		LandscapePart decorB = new LandscapeDecorB();
		decorB.setParallaxDistance(200);
		seasonBook.add(decorB);

		LandscapePart decorC = new LandscapeDecorC();
		decorC.setParallaxDistance(250);
		seasonBook.add(decorC);

		LandscapePart decorD = new LandscapeDecorD();
		decorD.setParallaxDistance(250);
		seasonBook.add(decorD);

		LandscapePart decorE = new LandscapeDecorE();
		decorE.setParallaxDistance(200);
		seasonBook.add(decorE);

		// The Halloween part is added with no parallax distance of its own.
		seasonBook.add(new HalloweenPart());

		LandscapePart skyPart1 = new SkyPart();
		skyPart1.setParallaxDistance(280);
		seasonBook.add(skyPart1);

		planePart = new PlanePart();
		planePart.setParallaxDistance(250);
		seasonBook.add(planePart);

		BirdsPart birds = new BirdsPart(400, "birds", "ground_mc");
		birds.setParallaxDistance(400);
		seasonBook.add(birds);
		// The vector height is set after the birds part has been added to the season book.
		birds.setVectorHeight(1000);

		HalloweenPumpkinPart pumpkinPart = new HalloweenPumpkinPart(200);
		pumpkinPart.x = 310;
		pumpkinPart.y = 940;
		pumpkinPart.scaleRadiusPercent = 0.1f;
		pumpkinPart.identityScale = 1;
		seasonBook.add(pumpkinPart);
		
		// The egg hunt part is created only while that model reports itself enabled.
		if (getStageModel().eggHuntModel.isEnabled()) {
			seasonBook.add(new EggHuntPart());
		}

		if (getStageModel().soundManager != null) {
			soundController = new LandscapeSoundController(getStageModel());
			// The play state is copied in before start, so the controller begins muted or playing
			// to match the landscape.
			soundController.setPlay(isPlay());
			soundController.start();
		}
	}
	
	@Override
	protected void doDispose() {
		// The field is set to null after disposing, so a second dispose call skips the controller.
		if (soundController != null) {
			soundController.dispose();
			soundController = null;
		}
		// The controller is released before the base class tears down the rest of the landscape.
		super.doDispose();
	}		

	/** 
	 * @see yo.lib.yogl.stage.landscape.Landscape#doContentPlay(boolean)
	 */
	@Override
	protected void doContentPlay(boolean value) {
		super.doContentPlay(value);
		// The base class handles content first; the sound follows only when a controller was
		// created.
		if (soundController != null) {
			soundController.setPlay(value);
		}
	}

	/** 
	 * Places a plane in the sky for the screenshot.
	 */
	@Override
	public void setupScreenshot(String name) {
		LandPart landPart = getView().getLand();
		// The plane goes into the flight controller's own container, so it is drawn in the same
		// layer as planes that fly normally.
		LandscapePart parent = planePart.getFlightController().getPlaneContainer();
		AerobusPlane plane = new AerobusPlane("Aerobus1");
		parent.add(plane);
		PlaneDisplay planeDisplay = plane.getDisplay();
		planeDisplay.name = "screenshot-plane";
		float vs = myView.getVectorScale();

		// The plane sits just right of the land centre: with a land width of 960 and a vector
		// scale of 2, x = 480 + 100 = 580, and y = -400.
		planeDisplay.setX(landPart.getWidth() / 2 + 50 * vs);
		planeDisplay.setY(-200 * vs);
		planeDisplay.setRotation(-0.17453292F);
		// A negative x scale mirrors the plane so that it faces the other way.
		planeDisplay.setScaleX(-1);

		// The plane clip is expected to have a child named topLight_mc, and the result is used
		// without a null check.
		DisplayObject topLightsMc = planeDisplay.getContainer().getChildByName("topLight_mc");
		topLightsMc.setVisible(true);
		topLightsMc.setAlpha(0.5f);
	}

	@Override
	public void setupVideoCapture(String name) {
		// Video capture starts the regular flight cycle instead of placing a fixed plane.
		planePart.getFlightController().start();
	}
}
