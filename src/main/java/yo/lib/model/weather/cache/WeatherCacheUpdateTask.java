/*
 * Decides whether freshly downloaded weather JSON for a request replaces what the cache holds. It
 * takes the entity from WeatherManager's cache or, when none is there, loads it from its file
 * through WeatherCacheEntityLoadTask, which also puts it in the cache, and then goes on in
 * onCacheEntityReady. There the new weather's update time is compared with the cached model's, and
 * the download time plus the HTTP max age is compared with now, before putJson is called.
 */
package yo.lib.model.weather.cache;

import org.json.JSONObject;

import rs.lib.LibLog;
import rs.lib.json.LibJson;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.time.TimeUtil;

import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherModel;
import yo.lib.model.weather.WeatherRequest;

public class WeatherCacheUpdateTask extends Task {
	private final WeatherRequest myRequest;
	private final JSONObject myJson;
	/**
	 * Runs when the file load finishes and passes its entity on; that task substitutes an empty
	 * entity when no file was read, so the entity is non-null unless that task was cancelled.
	 */
	private OnFinishCallback onCacheEntityTaskFinish = new OnFinishCallback() {
		
		@Override
		public void onFinish(TaskEvent event) {
			LibLog.log("WeatherCacheUpdateTask.onCacheEntityTaskFinish()");
			WeatherCacheEntityLoadTask task = (WeatherCacheEntityLoadTask) event.getTask();
			WeatherCacheEntity entity = task.getEntity();
			onCacheEntityReady(entity);
		}
	};

	public WeatherCacheUpdateTask(WeatherRequest request, JSONObject json) {
        LibLog.log("WeatherCacheUpdateTask(), request...\n" + request);
		myRequest = request;
		myJson = json;
	}
	
	@Override
	protected void doStart() {
		LibLog.log("WeatherCacheUpdateTask.doStart()");
		WeatherCacheEntity entity = WeatherManager.geti().getCache().getEntity(myRequest, false);
		if (entity != null) {
			onCacheEntityReady(entity);
			return;
		}
		WeatherCacheEntityLoadTask task = new WeatherCacheEntityLoadTask(myRequest);
		task.onFinishCallback = onCacheEntityTaskFinish;
		task.start();
	}

	private void onCacheEntityReady(WeatherCacheEntity entity) {
		WeatherModel model = entity.getWeatherModel();
		// Stays 0 when the entity has no model, meaning nothing is cached yet.
		long cacheUpdateTime = 0;
		if (model != null) {
			cacheUpdateTime = model.getUpdateTime();
		}
		JSONObject weatherJson = LibJson.getJson(myJson, "weather");
        JSONObject updateTimeJson = LibJson.getJson(weatherJson, "updateTime");

        // The JSON must have weather.updateTime.value, downloadTime and httpHeaders.maxAge. An
        // unparsable value throws, and finish() is never called.
        long updateTime =  TimeUtil.parseTime(LibJson.readString(updateTimeJson, "value"));
        if (TimeUtil.isNaN(updateTime)) throw new IllegalStateException("updateTime is NaN");

        long downloadTime = TimeUtil.parseTime(LibJson.readString(myJson, "downloadTime"));
        if (TimeUtil.isNaN(downloadTime)) throw new IllegalStateException("downloadTime is NaN");

        JSONObject httpHeadersJson = LibJson.getJson(myJson, "httpHeaders");
        long maxAgeSec = LibJson.getLong(httpHeadersJson, "maxAge");
        LibLog.log("maxAgeSec=" + maxAgeSec);
        if (TimeUtil.isNaN(maxAgeSec)) throw new IllegalStateException("maxAgeSec is NaN");
        // New weather whose update time is no later than the cached model's is dropped; with both
        // at 12:00, nothing is written.
        if (!TimeUtil.isNaN(cacheUpdateTime) && updateTime <= cacheUpdateTime) {
        	//skip updating, we already have the same or newer weather forecast
            LibLog.log("WeatherCacheUpdateTask, update skipped because new weather is older. cacheUpdateTime=" + TimeUtil.formatTime(cacheUpdateTime) + ", updateTime=" + TimeUtil.formatTime(updateTime));
			finish();
			return;
		}
        long now = TimeUtil.now();
        // True while now is before downloadTime + maxAge; for a download at T with a max age of
        // 600 s, it holds until T + 600,000 ms.
        boolean mustBeUpdated = now < downloadTime + maxAgeSec * 1000L;
        // Skips only when the cached entity is still within its update window and the new data's
        // max age has already run out; if either does not hold, the JSON is written.
        if (entity.isUpdated() && !mustBeUpdated) {
        	//skip updating, we should do nothing, because weather is fresh
            LibLog.log("WeatherCacheUpdateTask, update skipped because new weather needs update. cacheUpdateTime=" + TimeUtil.formatTime(cacheUpdateTime) + ", updateTime=" + TimeUtil.formatTime(updateTime));
        	finish();
			return;
		}
		// Only this path writes to the cache. Every normal path ends with finish().
		WeatherManager.geti().getCache().putJson(myRequest, myJson);
		finish();
	}
	
}
