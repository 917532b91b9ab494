/*
 * Loads a photo landscape from a URI as a task group of steps that run one after another. A path
 * ending in .yla is first unpacked into a folder, and the URI is switched to that folder. A
 * PhotoLandscape is then built with default info and initialised, and its preload task is added
 * after the unpack. A cancelled load disposes the landscape it created.
 */
package yo.lib.yogl.stage.landscape.photo;

import android.net.Uri;

import java.io.File;

import rs.lib.LibFlags;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeLoadTask;
import yo.lib.yogl.stage.landscape.LandscapeManifest;
import yo.lib.yogl.stage.landscape.LandscapeUnpackTask;

public class PhotoLandscapeLoadTask extends LandscapeLoadTask {

	private Uri myUrl;

	public PhotoLandscapeLoadTask(YoStage stage, Uri url) {
		super(stage, url.toString());
		myUrl = url;
		this.myName = "PhotoLandscapeLoadTask, uri:"+url;
	}
	
	@Override
	protected void doInit() {
		super.doInit();
		// A landscape file (.yla) is unpacked into a folder of the app first; that folder loads as
		// a folder landscape does.
		if (myUrl.getPath().endsWith(".yla")) {
			LandscapeUnpackTask unpackTask = new LandscapeUnpackTask(new File(myUrl.getPath()));
			// The URI is switched to the unpack folder before the landscape and its info are
			// built, so both use the folder and not the .yla file.
			myUrl = Uri.fromFile(unpackTask.dir);
			add(unpackTask, false, "successive");
		}
		
		PhotoLandscape landscape = new PhotoLandscape(myUrl);
		LandscapeInfo info = createCleanInfo();
		landscape.init(myYoStage, info);
		Task task = landscape.createPreloadTask(myYoStage);
		// The preload step does not add to this group's progress.
		task.progressable = false;
		add(task, false, "successive");
		
		this.landscape = landscape;
	}

	private LandscapeInfo createCleanInfo() {
		float scale = LibFlags.dpiScale;
		LandscapeInfo info = new LandscapeInfo(myUrl.toString());
		LandscapeManifest manifest = new LandscapeManifest();
		manifest.setWantSky(true);
		// The default size is 1024x768 scaled by dpi. For example, a dpiScale of 1.5 gives
		// (int)1536 by (int)1152.
		manifest.setWidth((int)(1024 * scale));
		manifest.setHeight((int)(768 * scale));

		info.setManifest(manifest);
		return info;
	}

	@Override
	protected void doFinish(TaskEvent event) {
		super.doFinish(event);
		// A cancelled load has no use for the landscape, so it is disposed and cleared before
		// anyone can take it.
		if (isCancelled() && landscape != null) {
			landscape.dispose();
			landscape = null;
		}
	}
	
	
}
