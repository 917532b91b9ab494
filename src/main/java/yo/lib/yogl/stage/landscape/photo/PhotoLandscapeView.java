/*
 * Shows a photo landscape as a sky part and a photo land part, both at parallax distance 1000,
 * with balloons on the land in a z range of 300 to 800. The view runs its own parallax animation:
 * while that is enabled, a ticker listener turns a rotation angle and passes its cosine and sine
 * to setParallaxRotation. Attaching subscribes to model changes and works out whether the
 * animation should run. Detaching removes both listeners. doGetLandPointAlpha reads the land mask
 * to tell how see-through a stage point is.
 */
package yo.lib.yogl.stage.landscape.photo;

import android.graphics.Bitmap;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.event.Signal;
import rs.lib.event.LibValueEvent;
import rs.lib.yogl.display.PointTransform;
import rs.lib.FloatRange;

import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.landscape.Landscape;
import yo.lib.yogl.stage.landscape.LandscapeView;
import yo.lib.yogl.stage.landscape.ParallaxInfo;
import yo.lib.yogl.stage.landscape.parts.balloon.BalloonsPart;
import yo.lib.yogl.stage.model.YoStageModel;
import yo.lib.yogl.stage.model.YoStageModelDelta;
import yo.lib.yogl.stage.sky.ClassicSkyPart;

public class PhotoLandscapeView extends LandscapeView {
	private LibEventListener<LibEvent> onStageModelChange = new LibEventListener<LibEvent>() {

		@Override
		public void onEvent(LibEvent event) {
			// Only model changes that flag animatePhotoLandscapes make the view re-check whether
			// the animation should run.
			YoStageModelDelta deltaRecord = (YoStageModelDelta)((LibValueEvent)event).value;
			if (deltaRecord.animatePhotoLandscapes) {
				updateParallaxAnimation();
			}
		}
	};

	private float myParallaxSpeedRps;

	private LibEventListener tick = new LibEventListener<LibEvent>() {
		
		@Override
		public void onEvent(LibEvent event) {
			// The angle is in degrees and grows by elapsed seconds × 360 × revolutions per second.
			// For example, a 40 ms tick at 0.1 rps adds 1.44 degrees. The angle keeps growing and
			// is never wrapped.
			long tickDeltaTime = getYoStage().getModel().ticker.deltaMs;
			// at least 40 ms per tick
			if (tickDeltaTime < 40) {
				tickDeltaTime = 40;
			}

			float theta = tickDeltaTime / 1000f * 360 * myParallaxSpeedRps;
			myParallaxRotationAngle += theta;

			float cosinus = (float)Math.cos(myParallaxRotationAngle * Math.PI / 180);
			float sinus = (float)Math.sin(myParallaxRotationAngle * Math.PI / 180);
			setParallaxRotation(cosinus, sinus);
		}
	};

	private float myParallaxRotationAngle = 0;
	
	private boolean myIsDebugParallaxAnimation = false;
	private float myDebugParallaxSpeedRps = Float.NaN;
	
	public PhotoLandscapeView(Landscape landscape) {
		super(landscape);
		setLandParallaxRadiusVector(0, 0);
		setReadyToTransform(false);
		setOwnParallaxAnimation(true);
		setParallaxFocalLength(1);
		setParallaxDistanceToLand(1000);
		
		ClassicSkyPart sky = new ClassicSkyPart("sky");
		sky.setParallaxDistance(1000);
		addSkyPart(sky);

		PhotoLand land = new PhotoLand("land");
		land.setParallaxDistance(1000);
		addLandPart(land);
		
		BalloonsPart balloonsPart = new BalloonsPart("balloons", "#first");
		balloonsPart.zRange = new FloatRange(300, 800);
		land.add(balloonsPart);
	}

	@Override
	protected void doAttach() {
		YoStage stage = getYoStage();
		
		YoStageModel model = stage.getModel();
		model.onChange.add(onStageModelChange);
		updateParallaxAnimation();
	}

	@Override
	protected void doDetach() {
		YoStage stage = getYoStage();
		stage.getModel().onChange.remove(onStageModelChange);
		// The tick listener is registered only while the animation is enabled, so it is removed
		// only if it is present.
		if (stage.getModel().ticker.onTick.has(tick)) {
			stage.getModel().ticker.onTick.remove(tick);
		}
		super.doDetach();
	}
	
	@Override
	protected float doGetLandPointAlpha(float stageX, float y) {
		// Returns 0 when the mask bitmap or the photo sprite is not available yet.
		PhotoLand photoLand = (PhotoLand)myView.getLand();
		PhotoSprite photoSprite = photoLand.getPhotoSprite();
		Bitmap mask = photoLand.getMaskBitmap8();
		if (mask == null) {
			return 0;
		}

		if (photoSprite == null) {
			return 0;
		}

		myTempPoint.set(stageX, y);
		// Converts the stage point into the sprite's local pixels, which index the mask directly.
		PointTransform.globalToLocal(photoSprite, myTempPoint, myTempPoint);

		int maskX = (int)myTempPoint.x;
		int maskY = (int)myTempPoint.y;

		// A point outside the mask keeps color -1, whose alpha is 255, so the result is 0. Inside
		// the mask, alpha 0 gives 1 and alpha 255 gives 0.
		int color = -1;
		if (maskY >= 0 && maskY < mask.getHeight() && maskX >= 0 && maskX < mask.getWidth()) {
			color = mask.getPixel(maskX, maskY);
		}
		int a = (color >> 24) & 0xff;

		// return reversed
		return 1 - a / 255f;
	}

	public PhotoLand getPhotoLand() {
		return (PhotoLand)myView.getLand();
	}
	
	private void updateParallaxAnimation() {
		YoStage stage = getYoStage();
		PhotoLand land = getPhotoLand();
		ParallaxInfo parallaxInfo = getLandscape().info.getManifest().getParallaxInfo();
		YoStageModel model = stage.getModel();
		// All four conditions must hold. The last one accepts manifest parallax info, or debug
		// mode when the land already has a parallax texture.
		boolean isParallaxAnimationEnabled = myView.isOwnParallaxAnimation() 
			&& model.toAnimatePhotoLanscapes() 
			&& stage.isParallaxEnabled()
			&& (parallaxInfo != null || myIsDebugParallaxAnimation && getPhotoLand().haveParallaxTexture());

		Signal tickSignal = stage.getModel().ticker.onTick;
		land.setParallaxEnabled(isParallaxAnimationEnabled);
		if (isParallaxAnimationEnabled) {
			// The speed is the debug speed if it is set (not NaN), else the manifest speed, else
			// the default.
			myParallaxSpeedRps = ParallaxInfo.SPEED_RPS;
			if (parallaxInfo != null) {
				myParallaxSpeedRps = parallaxInfo.getSpeedRps();
			}
			if (!Float.isNaN(myDebugParallaxSpeedRps)) {
				myParallaxSpeedRps = myDebugParallaxSpeedRps;
			}
			if (!tickSignal.has(tick)) {
				tickSignal.add(tick);
			}
		} else {
			// Turning the animation off removes the tick and resets the rotation, but only if the
			// tick was running.
			if (tickSignal.has(tick)) {
				tickSignal.remove(tick);
				setParallaxRotation(0, 0);
			}
		}
	}
	
	public void setDebugParallaxAnimation(boolean value) {
		if (myIsDebugParallaxAnimation == value) {
			return;
		}
		myIsDebugParallaxAnimation = value;
		updateParallaxAnimation();
	}
	
	public void setDebugParallaxSpeed(float speedRps) {
		// NaN never equals NaN, so setting NaN again still re-runs the update.
		if (myDebugParallaxSpeedRps == speedRps) return;
		myDebugParallaxSpeedRps = speedRps;
		updateParallaxAnimation();
	}
}
