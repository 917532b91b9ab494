/*
 * Loads a photo landscape that is named by a URI. The stage's preload group gets a task that
 * starts after a delay and then builds the real work on the main thread. That work first deletes
 * the cached files if a reload is pending or they have expired, and then loads the manifest. When
 * the manifest arrives, remote landscapes get a new expiry and may get a server version check, and
 * the info is saved. A posted runnable then sets info and assetsDir and fires onManifestLoaded.
 * createFileDownloadTask reads info, so it works only after that runnable has run.
 */
package yo.lib.yogl.stage.landscape.photo;

import android.net.Uri;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;
import android.text.format.DateUtils;

import java.io.File;
import java.util.List;

import rs.lib.LibLog;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.event.Signal;
import rs.lib.file.FileDownloadTask;
import rs.lib.task.DeferredTask;
import rs.lib.task.DelayTask;
import rs.lib.task.Task;
import rs.lib.task.TaskBuilder;
import rs.lib.task.TaskEvent;
import rs.lib.task.TaskGroup;
import rs.lib.time.TimeUtil;
import rs.lib.LibAnalytics;

import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.landscape.CheckLandscapeServerVersionTask;
import yo.lib.yogl.stage.landscape.Landscape;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;
import yo.lib.yogl.stage.landscape.LandscapeManifest;
import yo.lib.yogl.stage.landscape.LandscapeManifestLoadTask;
import yo.lib.yogl.stage.landscape.RemoveLandscapeFilesTask;

public class PhotoLandscape extends Landscape {
    private boolean myIsManifestLoaded;
    
    private Uri myUrl;
    private Task myLoadTask;
    
    /**
     * Runs on the main thread and quietly ignores a manifest load that was cancelled, failed, or
     * finished after this landscape was disposed.
     */
    private Task.OnFinishCallback onLandscapeManifestLoad = new Task.OnFinishCallback() {
		
		@Override
		@MainThread
		public void onFinish(TaskEvent e) {
			LandscapeManifestLoadTask loadTask = (LandscapeManifestLoadTask)e.getTask();
			if (loadTask.isCancelled()) {
				return;
			}
			if (loadTask.getError() != null) {
				return;
			}
			
			if (myIsDisposed) {
				return;
			}
			
	        // The manifest load task is expected to have stored the info in the shared collection
	        // under its landscape id. A missing info or manifest is logged and the landscape never
	        // reports a loaded manifest.
	        final LandscapeInfo info = LandscapeInfoCollection.geti().get(loadTask.getLandscapeId());
	        if (info == null) {
	        	LibLog.error("info is null", "myUrl=" + myUrl + ", loadTask.getLandscapeId()=" + loadTask.getLandscapeId());
				return;
			}
	        if (info.getManifest() == null) {
	        	LibLog.error("info.manifest is null", "myUrl=" + myUrl + ", loadTask.getLandscapeId()=" + loadTask.getLandscapeId());
				return;
			}
	        
	        // Only remote ids get a new expiry and a version check, and both changes are saved by
	        // the two apply calls.
	        boolean isRemote = LandscapeInfo.isRemote(info.getId());
	        if (isRemote) {
	        	updateLandscapeFileTimestamp(info);
	        	checkForUpdates(info);
		        info.apply();
		        LandscapeInfoCollection.geti().apply();
	        }
	        
	        // info and assetsDir are assigned on the landscape's thread controller, not on the
	        // main thread. Disposal can happen between the post and the run, so myIsDisposed is
	        // checked again inside.
	        getThreadController().post(new Runnable() {
				
				@Override
				public void run() {
					if (myIsDisposed) {
						return;
					}
			        PhotoLandscape.this.info = info;
			        PhotoLandscape.this.assetsDir = info.getLocalPath();
					glManifestLoaded();
					
				}
			});
		}
	};

	@Override
	protected void doDispose() {
		// Cancels a load that is still running so that its callback cannot fire into a disposed
		// landscape, then drops the reference.
		if (myLoadTask != null) {
			if (!myLoadTask.isFinished()) {
				myLoadTask.cancel();
			}
			myLoadTask = null;
		}
		super.doDispose();
	}
	
	@Override
	protected void doInit() {
		myView = new PhotoLandscapeView(this);
		myRootPart.add(myView);
	}
	
	@Override
	protected void doContributePreloadTask(TaskGroup preloadTask, final YoStage stage) {
		// The deferred task calls createPreloadTask only when it starts, on the main thread
		// controller. The cache and expiry checks therefore use the state at start time, not at
		// the time the task is contributed.
		myLoadTask = new DeferredTask(LibAnalytics.getInstance().mainThreadController, new TaskBuilder() {
			
			@Override
			public Task build() {
				return createPreloadTask();
			}
		});
		myLoadTask.setName("PhotoLandscape.myLoadTask, myUri=" + myUrl);
		// Reports the content load start to the base class once, the first time the task starts.
		myLoadTask.onStartSignal.addOnce(new LibEventListener<LibEvent>() {

			@Override
			public void onEvent(LibEvent event) {
				contentLoadTaskStart(myLoadTask);
			}
		});
		
		// the load task is started after a 2 second delay
		DelayTask delay = new DelayTask(2000, myLoadTask);
		preloadTask.add(delay, false, "successive");
		// This name replaces the one set just above.
		myLoadTask.setName("PhotoLandscape.doContributePreloadTask(), loadTask, myUri=" + myUrl);
	}
	
	/**
	 * Should run on main thread
	 */
	@MainThread
	private TaskGroup createPreloadTask() {
		// Fails fast when called off the main thread, because the shared info collection is read
		// and changed here.
		if (LibAnalytics.getInstance().mainThreadController.getThread() != Thread.currentThread()) {
			throw new RuntimeException("Not main thread");
		}
		TaskGroup loadTask = new TaskGroup();
		loadTask.setName("PhotoLandscape.preloadTask()");
		
		String url = myUrl.toString();
		LandscapeInfoCollection infoCollection = LandscapeInfoCollection.geti();
        final LandscapeInfo info = infoCollection.get(url);
        if (info != null) {
        	// A pending reload or expired files first delete the cached landscape files. The successive order
        	// makes the manifest load wait for the deletion. The flag is cleared only if the
        	// delete succeeds.
        	long expiration = info.getFilesExpirationGmt();
        	// A NaN expiration means no expiry is known, so only a pending reload triggers the
        	// deletion. With a set expiration, any time after it also triggers the deletion.
        	if (info.isReloadPending() || !TimeUtil.isNaN(expiration) && TimeUtil.now() > expiration) {
				// The cache folder is named after the second path segment of the URL. For example,
				// the path /a/b/c gives the folder landscape/b.
				File localFile = LandscapeServer.resolveFile("landscape/" + parseShortId(url));
				if (localFile.exists()) {
					final RemoveLandscapeFilesTask deleteLandscapeFilesTask = new RemoveLandscapeFilesTask(url);
					loadTask.add(deleteLandscapeFilesTask, false, "successive");
					deleteLandscapeFilesTask.onFinishSignal.addOnce(new LibEventListener<LibEvent>() {
						
						@Override
						public void onEvent(LibEvent event) {
							if (deleteLandscapeFilesTask.isSuccess()) {
								info.setReloadPending(false);
								info.apply();
								LandscapeInfoCollection.geti().apply();
							}
						}
					});
				}
				else {
					info.setReloadPending(false);
					info.apply();
					LandscapeInfoCollection.geti().apply();
				}
			}
        }
        
		// The manifest load is always added, and it runs after the deletion when there is one.
		LandscapeManifestLoadTask manifestLoadTask = new LandscapeManifestLoadTask(myUrl.toString());
		manifestLoadTask.onFinishCallback = onLandscapeManifestLoad;
		loadTask.add(manifestLoadTask, false, "successive");
        return loadTask;
	}
	

	@WorkerThread
	private void glManifestLoaded() {
		myIsManifestLoaded = true;
		onManifestLoaded.dispatch(null);
	}
	
	/**
	 * Logs the previous expiry, or "?" when none is known, and then moves the expiry to one week
	 * after now. Every successful manifest load of a remote landscape renews it.
	 */
	private void updateLandscapeFileTimestamp(LandscapeInfo info) {
		long oldExpirationTime = info.getFilesExpirationGmt();
		String landscapeId = info.getId();
		String oldExpirationTimeString = TimeUtil.isNaN(oldExpirationTime) ? "?" : TimeUtil.formatTime(oldExpirationTime) + " GMT";
		LibLog.log("PhotoLandscape.onManifestLoad(), id=" + landscapeId + ", lastUsed=" + oldExpirationTimeString);
		
		// files expire in 7 days
		info.setFilesExpirationGmt(TimeUtil.now() + DateUtils.WEEK_IN_MILLIS);
	}
	
	/**
	 * The check timestamp is saved before the version task starts, so a failed check still waits a
	 * full day. For example, a last check at T and now T+23h means no check is made.
	 */
	private void checkForUpdates(LandscapeInfo info) {
		String landscapeId = info.getId();
		long timestamp = TimeUtil.now();
		long lastTimestamp = info.getServerVersionCheckTimestamp();
		// checked at most once a day
		boolean isTimeToCheck = TimeUtil.isNaN(lastTimestamp) || timestamp > lastTimestamp + DateUtils.DAY_IN_MILLIS;
		if (LandscapeInfo.isRemote(landscapeId) && isTimeToCheck) {
			LibLog.log("CheckLandscapeServerVersion for " + landscapeId);
			info.setServerVersionCheckTimestamp(timestamp);
			new CheckLandscapeServerVersionTask(landscapeId).start();
		}
	}
	
	/**
	 * Creates file download task.
	 * Should run on main thread
	 */
	@MainThread
	public FileDownloadTask createFileDownloadTask(String name) {
		// Needs info to be set by the manifest callback. The remote file URL and the local cache
		// folder both come from the same short id.
		String landscapeId = info.getId();
		
		String url = LandscapeServer.resolvePhotoFileUrl(parseShortId(landscapeId), name);
		String shortId = PhotoLandscape.parseShortId(landscapeId);
		File localFile = LandscapeServer.resolveFile("landscape/" + shortId);
		return new FileDownloadTask(url, localFile);
	}
	
	public static String parseShortId(String url) {
    	Uri uri = Uri.parse(url);
    	return parseShortId(uri);
    }
    
    public static String parseShortId(Uri uri) {
		List<String> pathSegments = uri.getPathSegments();
		// URIs with fewer than two path segments are rejected, because the short id is the second
		// segment.
		if (pathSegments.size() < 2) {
			throw new RuntimeException("pathSegments.size() is less than 2, url: " + uri);
		}
		return pathSegments.get(1);
    }
	
	public void setUrl(Uri value) {
		myUrl = value;
	}
	
	public Uri getUrl() {
		return myUrl;
	}
	
	@Override
	public String toString() {
		// Prefers the manifest name, then the URL, then the default object text.
		if (info != null) {
			LandscapeManifest manifest = info.getManifest();
			if (manifest.getName() != null) {
				return manifest.getName();
			}
		}
		if (myUrl != null) {
			return myUrl.toString();
		}
		return super.toString();
	}
	
	public PhotoLandscape(Uri url) {
		myUrl = url;
	}
	
	/**
	 * Fired with a null event once the manifest is set. isManifestLoaded stays true from then on.
	 */
	public Signal onManifestLoaded = new Signal();
	
	public boolean isManifestLoaded() {
		return myIsManifestLoaded;
	}
}
