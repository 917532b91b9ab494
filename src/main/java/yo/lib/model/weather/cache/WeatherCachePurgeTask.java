/*
 * Removes stale weather cache files. On the IO executor it lists the .json files in the cache
 * directory; when that finishes it starts one WeatherCacheFileLoadTask per file and counts their
 * completions. A file that gives no entity is deleted at once. A loaded entity is marked for
 * removal when its download time is at least the expiry age old or its location is not in the set
 * passed to setLocations. When the count reaches the number of files, the marked entities' files
 * are deleted in one more IO task. setLocations must be called before any entity loads, since
 * onEntityLoaded reads that set.
 */
package yo.lib.model.weather.cache;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.task.TaskEvent;
import rs.lib.task.TaskGroup;
import rs.lib.util.LibAssert;

import yo.lib.model.location.database.IOExecutorTask;

public class WeatherCachePurgeTask extends TaskGroup {
	private static final String LOG_TAG = "WeatherCachePurgeTask";
	private Context myContext = LibAnalytics.getInstance().getContext();
	private HashSet<String> myLocations;

	@Override
	protected void doInit() {
		add(new IOExecutorTask() {
			private List<String> myFiles = new ArrayList<String>();
			private int myLoadedEntitiesCount;
			private List<WeatherCacheEntity> myEntitiesToRemove = new ArrayList<WeatherCacheEntity>();

			@Override
			protected void doRun() {
				LibLog.debug(LOG_TAG, "doRun");
				File dir = WeatherCache.getCacheDir(myContext);
				// With no cache directory there is nothing to purge: myFiles stays empty and
				// doFinish starts no loads.
				if (!dir.exists()) return;
				File[] files = dir.listFiles(new FileFilter() {
					
					@Override
					public boolean accept(File f) {
						return f.getName().endsWith(".json");
					}
				});
				for (int i = 0; i < files.length; i++) {
					myFiles.add(files[i].getAbsolutePath());
				}
				LibLog.info(LOG_TAG, "run: %d files found", myFiles.size());
			}
			
			@Override
			protected void doFinish(TaskEvent event) {
				for (int i = 0; i < myFiles.size(); i++) {
					String filename = myFiles.get(i);
					LibLog.debug(LOG_TAG, "load entity from file %s", filename);
					final WeatherCacheFileLoadTask loadTask = new WeatherCacheFileLoadTask(filename);
					loadTask.onFinishSignal.add(new LibEventListener<LibEvent>() {
						
						@Override
						public void onEvent(LibEvent ev) {
							WeatherCacheEntity entity = loadTask.getEntity();
							// Counted for every outcome, so whichever load finishes last, readable
							// or not, calls onAllEntitiesLoaded.
							myLoadedEntitiesCount++;
							if (entity == null) {
								File file = new File(loadTask.getPath());
								file.delete();
								LibLog.logError(String.format("Problem loading entity %s", file.getName()));
								if (myLoadedEntitiesCount == myFiles.size()) onAllEntitiesLoaded();
							} else {
								onEntityLoaded(entity);
							}
						}

						
					});
					WeatherCachePurgeTask.this.add(loadTask);
				}
			}
			
			private void onEntityLoaded(WeatherCacheEntity entity) {
				LibAssert.checkMainThread();
				// One hour in debug mode, seven days otherwise. An entity with no download time
				// parses to 0, so its age is the whole current time and it is always marked.
				long expireAge = 
						//1 hour
						LibLog.debugMode ? 60 * 60 * 1000L :
						//7 days
						7 * 24 * 60 * 60 * 1000L;
				if (System.currentTimeMillis() - entity.getDownloadTimeAsDate() >= expireAge) {
					myEntitiesToRemove.add(entity);
				}
				if (!myLocations.contains(entity.getLocationId())) {
					myEntitiesToRemove.add(entity);
				}
				//have all files been loaded?
				if (myLoadedEntitiesCount < myFiles.size()){
					return;
				}
				onAllEntitiesLoaded();
			}
			
			private void onAllEntitiesLoaded() {
				List<File> filesToRemove = new ArrayList<File>();
				for (int i = 0; i < myEntitiesToRemove.size(); i++) {
					// File names are rebuilt from each entity's fields, not taken from the listed
					// paths.
					String filename = WeatherCache.createCacheFileName(myEntitiesToRemove.get(i));
					filesToRemove.add(new File(WeatherCache.getCacheDir(myContext), filename)); 
				}
				// If nothing is marked, no delete task is added.
				if (myEntitiesToRemove.isEmpty()) return;
				IOExecutorTask deleteTask = new IOExecutorTask() {
					
					@Override
					protected void doRun() {
						for (int i = 0; i < filesToRemove.size(); i++) {
							File file = filesToRemove.get(i);
							LibLog.debug(LOG_TAG, "doRun: deleting %s", file.getAbsolutePath());
							file.delete();
						}
					}
					
					@Override
					protected void doFinish(TaskEvent event) {
						LibLog.debug(LOG_TAG, "doFinish: files deleted");
					}
				};
				WeatherCachePurgeTask.this.add(deleteTask);
			}
		}, false, "successive");
	}

	public void setLocations(HashSet<String> locations) {
		myLocations = locations;
	}
}
