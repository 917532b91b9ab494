/*
 * Builds the cache file name from the request's location, request id and server provider id, reads
 * the file's JSON on the IO executor, then parses that JSON into an entity in a second IO task.
 * Whether parsing ran or the file gave no JSON, onEntityTaskFinish puts an entity into
 * WeatherManager's cache, making an empty one from the request when nothing was read. The parse
 * task is added to this group only after the file task finishes, so it never starts before the
 * JSON exists.
 */
package yo.lib.model.weather.cache;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

import rs.lib.LibAnalytics;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.json.LibJsonFileTask;
import rs.lib.task.TaskEvent;
import rs.lib.task.TaskGroup;

import yo.lib.model.location.database.IOExecutor;
import yo.lib.model.location.database.IOExecutorTask;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherRequest;

/*
 Loads WeatherCacheEntity from the cache file and puts it into the weather cache.
 */
public class WeatherCacheEntityLoadTask extends TaskGroup {
	private WeatherCacheEntity myEntity;
	private final WeatherRequest myRequest;
	private Context myContext = LibAnalytics.getInstance().getContext();

    public WeatherCacheEntityLoadTask(WeatherRequest request) {
		myRequest = request;
		String fileName = WeatherCache.createCacheFileName(myRequest.getLocationId(), myRequest.getRequestId(), myRequest.resolveServerProviderId());
        File file = new File(WeatherCache.getCacheDir(myContext), fileName);
        final LibJsonFileTask loadTask = new LibJsonFileTask(file);
        loadTask.setExecutor(IOExecutor.geti().getExecutor());
        loadTask.onFinishSignal.add(new LibEventListener<LibEvent>() {
			
			@Override
			public void onEvent(LibEvent ev) {
				final JSONObject json = loadTask.getJson();
				if (json == null) {
					onEntityTaskFinish();
					return;
				}
				IOExecutorTask readJsonTask = new IOExecutorTask() {
					
					@Override
					protected void doRun() {
						WeatherCacheEntity entity = new WeatherCacheEntity();
						entity.readJson(json);
						// Set on the IO task and read later in onEntityTaskFinish, which runs from
						// doFinish once parsing is done.
						myEntity = entity;
					}
					
					@Override
					protected void doFinish(TaskEvent event) {
						onEntityTaskFinish();
					}
				};
				add(readJsonTask);
			}
		});
        add(loadTask);
	}
	
	private void onEntityTaskFinish() {
		// A cancelled load puts nothing into the cache.
		if (isCancelled()) return;
		if (myEntity == null) {
			// The fallback entity takes getProviderId, not the server provider id used to name the
			// file.
			myEntity = new WeatherCacheEntity(myRequest.getLocationId(), myRequest.getRequestId(), myRequest.getProviderId());
		}
		WeatherManager.geti().getCache().putEntity(myEntity);
	}

	public WeatherCacheEntity getEntity() {
		return myEntity;
	}
}
