/*
 * Drives seven palm display children of the content container with a DynamicWindModel. On attach,
 * the part subscribes to the model's change signal, wraps each named child in a PalmTree and
 * colours the palms from the stage model. Each wind change gives every palm a new bend angle from
 * the model's normalised speed, skipped when that speed is NaN, and passes the stage's 2D wind
 * speed to the palm's wind motion. Play state goes to both motions of every palm and to the wind
 * model. Detach unsubscribes, disposes the trees and leaves an empty array.
 */
package yo.lib.yogl.palms;

import rs.lib.display.ColorTransformCache;
import rs.lib.display.DisplayObject;
import rs.lib.display.SpriteSymbol;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.yogl.motion.BendMotion;

import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.model.YoStageModelDelta;
import yo.lib.yogl.stage.util.DynamicWindModel;

public class PalmWindPart extends LandscapePart {
	private LibEventListener windChangeListener = new LibEventListener() {
		@Override
		public void onEvent(Object event) {
			onWindChange((LibEvent)event);
		}

		public void onWindChange( LibEvent event ) {
			onWindChanged();
		}
	};
	
	private DynamicWindModel windModel;
	/**
	 * Empty before attach and after detach, so the loops in doPlay and applyWindToPalms then do
	 * nothing.
	 */
	private PalmTree[] palms;

	public PalmWindPart() {
		windModel = new DynamicWindModel();
		palms = new PalmTree[0];
	}

	@Override
	protected void doDispose () {
		windModel.dispose();
		windModel = null;
	}

	@Override
	protected void doAttach() {
		windModel.setStageModel(stageModel);
		windModel.onChange.add(windChangeListener);
		windModel.setPlay(isPlay());

		// Children are found by name: i = 0 gives "palm1_mc" and i = 6 gives "palm7_mc";
		// updateColors builds the same names.
		palms = new PalmTree[7];
		for(int i = 0; i < 7; i++) {
			String palmName = "palm" + (i + 1) + "_mc";
			SpriteSymbol palmSymbol = (SpriteSymbol)(getContentContainer().getChildByName(palmName));
			PalmTree palmTree = new PalmTree(palmSymbol);
			palmTree.getWindMotion().setPlay( isPlay() );
			palms[i] = palmTree;
		}

		updateColors();
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		// Palms are recoloured only on a full stage change or a light change.
		if(delta.all || delta.light) updateColors();
	}

	@Override
	protected void doDetach() {
		// The listener is removed before the trees are disposed, so a later wind change cannot
		// reach a disposed PalmTree.
		windModel.setStageModel(null);
		windModel.onChange.remove(windChangeListener);

		for(int i = 0; i < palms.length; i++) {
			palms[i].dispose();
		}

		palms = new PalmTree[0];
	}

	@Override
	protected void doPlay( boolean play ) {
		for(int i = 0; i < palms.length; i++) {
			PalmTree palmTree = palms[i];
			palmTree.getBendMotion().setPlay( play );
			palmTree.getWindMotion().setPlay( play );
		}

		windModel.setPlay(play);
	}

	private void updateColors() {
		// The shared cache array is filled in place for distance 200, and the same values are then
		// set on all seven palms.
		float[] colors = ColorTransformCache.instance().first;
		stageModel.findColorTransform(colors, 200.0F);
		SpriteSymbol landContent = getContentContainer();
		for(int i = 0; i < 7; i++) {
			String palmName = "palm" + (i + 1) + "_mc";
			DisplayObject palmDob = landContent.getChildByName(palmName);
			palmDob.setColorTransform(colors);
		}
	}

	private void onWindChanged() {
		applyWindToPalms();
	}

	private void applyWindToPalms() {
		for(int i = 0; i < palms.length; i++) {
			PalmTree palmTree = palms[i];
			// applyWind draws a new random force for each call, so palms bend by slightly
			// different amounts for the same wind.
			this.applyWind(palmTree.getBendMotion());
			palmTree.getWindMotion().setWindSpeed( stageModel.getWindSpeed2d() );
		}
	}

	private void applyWind( BendMotion bendMotion ) {
		float windSpeedNormal = windModel.getSpeed();

		// A NaN speed leaves the current bend untouched.
		if(Float.isNaN(windSpeedNormal)) {
			return;
		} else {
			// Bend grows a little faster than the wind speed, with a small random spread per palm
			float windForce = (float)(Math.random() * 0.2f + 1.5D);
			// The force lies in [1.5, 1.7); for speed 0.5 and force 1.6, 0.5^1.2 ≈ 0.435, giving
			// an angle of about 0.70. The next line restores the sign that abs removed.
			float angle = (float)(windForce * Math.pow(Math.abs(windSpeedNormal), 1.2f));
			angle = windSpeedNormal < 0.0F?-angle:angle;
			bendMotion.setBend(angle);
		}

	}
}
