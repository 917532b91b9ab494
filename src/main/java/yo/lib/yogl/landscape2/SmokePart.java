/*
 * Shows chimney smoke that runs only during set hours of the day and reacts to wind and
 * temperature. doStart builds a tracker over on/off time marks and a Smoke effect from "Puff2"
 * textures. doAttach adds the smoke, subscribes the tracker listener and applies weather. After
 * that, tracker changes and stage model deltas go through updatePlayState, which starts or stops
 * the smoke smoothly. Debug mode forces the smoke on and the temperature to 5.
 */
package yo.lib.yogl.landscape2;

import java.util.ArrayList;
import java.util.Arrays;

import rs.lib.LibLog;
import rs.lib.texture.Texture;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.time.TimeMark;
import rs.lib.time.TimeMarkTracker;
import rs.lib.util.LibAssert;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.yogl.effects.smoke.Smoke;
import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.model.YoStageModelDelta;

public class SmokePart extends LandscapePart {
private static boolean debugMode = LibLog.debugMode;

private TimeMarkTracker timer;
private Smoke smoke;
	
	public SmokePart() {
		super("smoke");
	}

	protected void doStart () {
		timer = new TimeMarkTracker();
		// hours of the day when the smoke is turned on and off
		ArrayList<TimeMark> times = new ArrayList(Arrays.asList(
				new TimeMark(7f, "on"), 
				new TimeMark(10f, "off"), 
				new TimeMark(14f, "on"), 
				new TimeMark(16.083f, "off"),
				new TimeMark(19f, "on"),
				new TimeMark(20f, "off")
				)
			);

		timer.setMarks(times);
		// Binds the tracker to the stage moment, so getCurrentValue in isTimeOn follows scene
		// time.
		timer.setMoment(stageModel.momentModel.moment);
		Texture[] puffs = getYoStage().getTextureController().landscapeShareTask.getAtlas().getTextures("Puff2");
		Smoke smoke = new Smoke(stageModel.ticker);
		smoke.setPuffTextures(puffs);
		// Offset 153 vector units right, scaled to match the puffs.
		smoke.setX(getVectorScale() * 153);
		smoke.setY(0);
		float scale = getVectorScale();
		smoke.setScaleX(scale);
		smoke.setScaleY(scale);
		this.smoke = smoke;
	}


	protected void doDispose() {
		if(timer != null) {
			timer.dispose();
			timer = null;
		}
		if(smoke != null) {
			smoke.dispose();
			smoke = null;
		}
	}
	
	protected void doAttach() {
		// The smoke is only removed on detach and kept for the next attach; doDispose is what
		// destroys it.
		getContentContainer().addChild(smoke);
		timer.onChange.add(timerListener);
		this.updateWeather();
		// Plays only if the part is playing and the current time mark is "on".
		smoke.setPlay(isPlay() && isTimeOn());
	}
	
	protected void doDetach() {
		getContentContainer().removeChild(smoke);
		timer.onChange.remove(timerListener);
	}
	
	protected void doPlay(boolean value) {
		smoke.setPlay(value && isTimeOn());
	}
	
	protected void doStageModelChange (YoStageModelDelta delta) {
		// updateWeather also refreshes the color transform, so the early return avoids doing that
		// twice when light changed too.
		if(delta.all || delta.weather) {
			this.updateWeather();
			return;
		}
		if(delta.light) {
			this.updateColorTransform();
		}
	}
	
	private void updateWeather() {
		float windSpeed = stageModel.getWindSpeed2d();
		// Missing readings fall back to wind 0 and temperature 10.
		if(Float.isNaN(windSpeed)) windSpeed = 0;
		
		float temperature = stageModel.getWeather().temperature.getValue();
		if(Float.isNaN(temperature)) temperature = 10;
		if(LibLog.debugMode) temperature = 5;
		smoke.setTemperature(temperature);
		this.updateColorTransform();
		
		boolean resetSmokePuffs = false;
		// Puffs are cleared and refilled only when the wind speed changed and the smoke is on;
		// otherwise the new speed is just stored.
		if(this.smoke.getWindSpeed() != windSpeed) {
			this.smoke.setWindSpeed(windSpeed);
			resetSmokePuffs = true;
		}
		if(this.isTimeOn()) {
			if(resetSmokePuffs) {
				this.smoke.clearPuffs();
				this.smoke.saturate();
			}
		}
		
		this.updatePlayState();
	}

	
	private void updateColorTransform () {
		// Winter tints against "snow", other seasons against "ground", using the house parallax
		// distance.
		String surface = stageModel.getDay().getSeasonId() == SeasonMap.SEASON_WINTER?"snow":"ground";
		float[] transform = smoke.requestColorTransform();
		stageModel.findColorTransform(transform, HousePart.PARALLAX_DISTANCE, surface);	
		smoke.applyColorTransform();
	}
	
	private LibEventListener weatherListener = new LibEventListener() {
		public void onEvent (Object event) {
			onTimeEvent((LibEvent)event);
		}
		
		public void onTimeEvent (LibEvent e) {
			updatePlayState();
		}
	};
	
	private LibEventListener timerListener = new LibEventListener() {
		public void onEvent (Object event) {
			onTimeEvent((LibEvent)event);
		}
		
		public void onTimeEvent (LibEvent e) {
			updatePlayState();
		}
	};
	
	private void updatePlayState() {
		boolean on = this.isTimeOn();
		// Nothing happens if the smoke already matches the schedule, so repeated calls do not
		// restart it.
		if(smoke.isPlay() == on) return;
		if(on) {
			smoke.smoothPlay();
		}
		else {
			smoke.smoothStop();
		}
	}
	
	private boolean isTimeOn() {
		return LibAssert.equal(this.timer.getCurrentValue(), "on") || debugMode;
	}
	
}
