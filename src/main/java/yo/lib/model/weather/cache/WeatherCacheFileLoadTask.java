/*
 * Reads one cache file by path on the IO executor and parses its JSON into an entity in a
 * follow-up IO task, without touching the cache. getEntity stays null when the file gave no JSON,
 * so a caller can tell the file could not be read, and getPath gives the caller the file to act
 * on.
 */
package yo.lib.model.weather.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

import org.json.JSONObject;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.json.LibJsonFileTask;
import rs.lib.task.TaskEvent;
import rs.lib.task.TaskGroup;

import yo.lib.model.location.database.IOExecutor;
import yo.lib.model.location.database.IOExecutorTask;

public class WeatherCacheFileLoadTask extends TaskGroup {
	private final String myPath;
	private WeatherCacheEntity myEntity;

    public WeatherCacheFileLoadTask(String path) {
		myPath = path;
        File file = new File(myPath);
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
						// Set on the IO task; callers read it from this group's finish signal.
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
		if (isCancelled()) return;
	}

	@Nullable
	public WeatherCacheEntity getEntity() {
		return myEntity;
	}
	
	@NonNull
	public String getPath() {
		return myPath;
	}
}
