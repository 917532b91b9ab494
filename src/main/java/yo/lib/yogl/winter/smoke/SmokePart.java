/*
 * Shows a smoke effect whose playing follows a daily schedule of time marks, the stage wind and
 * the stage light. doStart builds the TimeMarkTracker and the Smoke, and doAttach and doDetach add
 * and remove the smoke display and the tracker listener. Weather changes go through updateWind,
 * light changes through updateColorTransform, and moment changes through momentListener, and all
 * of these end in updatePlayState. updatePlayState plays the smoke only while the part plays and
 * the tracker's current value is "ok", and the ready flag picks a smooth or an instant switch.
 */
package yo.lib.yogl.winter.smoke;

import java.util.ArrayList;

import rs.lib.texture.Texture;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.time.TimeMark;
import rs.lib.time.TimeMarkTracker;
import rs.lib.util.LibAssert;

import yo.lib.yogl.effects.smoke.Smoke;
import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.model.YoStageModelDelta;

public class SmokePart extends LandscapePart {
	/**
	 * Serves both as the parallax distance and as the distance passed to findColorTransform.
	 */
	public static float smokeRange = 7000;
	/**
	 * ORed into the play decision in updatePlayState, so setting it true ignores the schedule.
	 */
	private static boolean forcePlay = false;
	private Smoke smoke;
	private TimeMarkTracker timeline;
	
	public SmokePart() {
		super("smoke_mc");
		setParallaxDistance(smokeRange);
	}
	
	@Override
	protected void doStart() {
		timeline = new TimeMarkTracker();
        // Hours of the day at which the smoke starts ("ok") and stops ("")
        ArrayList<TimeMark> intervals = new ArrayList();
        intervals.add(new TimeMark(0.5f, "ok"));
        intervals.add(new TimeMark(3f, ""));
        intervals.add(new TimeMark(6f, "ok"));
        intervals.add(new TimeMark(7f, ""));
        intervals.add(new TimeMark(8f, "ok"));
        intervals.add(new TimeMark(9f, ""));
        intervals.add(new TimeMark(14f, "ok"));
        intervals.add(new TimeMark(15.083333f, ""));
        intervals.add(new TimeMark(19f, "ok"));
        intervals.add(new TimeMark(20f, ""));
        timeline.setMarks(intervals);
        // Positions the tracker on the stage moment so getCurrentValue reports the mark in effect.
        timeline.setMoment(stageModel.momentModel.moment);
        
		Texture[] puffTextures = this.getYoStage().getTextureController().landscapeShareTask.getAtlas().getTextures("Puff2");
		
		float vs = getVectorScale();
		smoke = new Smoke(stageModel.ticker);
		smoke.setPuffTextures(puffTextures);
		// Position and scale follow the vector scale; at vs 2 the smoke sits at x 2190, y 70 with
		// scale 1.5.
		smoke.setX(1095f * getVectorScale());
		smoke.setY(35f * getVectorScale());
		smoke.setScaleX(0.75f * vs);
		smoke.setScaleY(0.75f * vs);
		smoke.setTemperature(0);
	}
	
	@Override
	protected void doDispose() {
		// A null timeline means doStart never ran, so there is nothing to release.
		if (timeline == null) return;
		timeline.dispose();
		smoke.dispose();
		smoke = null;
	}
	
	@Override
	protected void doAttach() {
		getContentContainer().addChild(smoke);
        timeline.onChange.add(momentListener);
        // Syncs wind, play state and colour as soon as the smoke is on display.
        updateWind();
	}
	
	@Override
	protected void doDetach() {
		getContentContainer().removeChild(smoke);
        timeline.onChange.remove(momentListener);
	}
	
	@Override
	protected void doPlay(boolean value) {
		updatePlayState();
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {		
		if (delta.all || delta.weather) {
			// Clearing ready makes the next play change instant instead of a smooth fade.
			ready = false;
			updateWind();
		}
		else if (delta.light) {
			updateColorTransform();
		}
	}
	
	private LibEventListener momentListener = new LibEventListener() {
        @Override
		public void onEvent (Object event_) {
            onMomentChanged((LibEvent)event_);
        }

        public void onMomentChanged (LibEvent e) {
            // ready is true only while the moment is live, so smooth transitions happen only then.
            ready = stageModel.moment.isLive();
            updatePlayState();
        }
    };
	
	private void updateWind() {
		float windSpeed = stageModel.getWindSpeed2d();
		// A NaN wind speed is treated as calm.
		if (Float.isNaN(windSpeed)) windSpeed = 0;
		if (smoke.getWindSpeed() != windSpeed) {
			smoke.setWindSpeed(windSpeed);
			// A running smoke is cleared and refilled so its puffs show the new wind at once.
			if (smoke.isPlay()) {
				smoke.clearPuffs();
				smoke.saturate();
			}
		}
		updatePlayState();
		updateColorTransform();
	}
	
	private void updateColorTransform() {
		float[] ct = smoke.requestColorTransform();
		stageModel.findColorTransform(ct, smokeRange);
		smoke.applyColorTransform();
	}
	
	private void updatePlayState() {
		// With the part playing and the tracker's current value "ok", play is true; any other
		// value stops the smoke unless forcePlay is set.
		boolean play = isPlay() && (LibAssert.equal(timeline.getCurrentValue(), "ok") || forcePlay);
		if (smoke.isPlay() == play) return;
		// Smooth transition only while the moment flows, otherwise switch at once
		if (ready) {
			if (play) smoke.smoothPlay();
			else smoke.smoothStop();
		}
		else {
			if (play) smoke.saturate();
			else smoke.clearPuffs();
			smoke.setPlay(play);
		}
	}
	
	/**
	 * Starts false, so the first play change after start switches at once.
	 */
	private boolean ready = false;
}
