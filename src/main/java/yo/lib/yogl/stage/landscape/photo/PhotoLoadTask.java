/*
 * Loads the textures of a photo landscape as a task group of steps that run one after another. For
 * ids starting with http, the first step is a download group for the mask, the photo and the
 * optional depth and parallax maps, built on the main thread only when it starts. Then come the
 * photo texture load, which also produces an 8-bit mask bitmap, and the optional depth and
 * parallax luminance textures. When the group is cancelled or fails, everything made so far is
 * released. When it succeeds, it keeps the scale and the mask bitmap for the getters.
 */
package yo.lib.yogl.stage.landscape.photo;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.file.FileDownloadTask;
import rs.lib.texture.Texture;
import rs.lib.texture.TextureLoadTask;
import rs.lib.task.DeferredTask;
import rs.lib.task.Task;
import rs.lib.task.TaskBuilder;
import rs.lib.task.TaskEvent;
import rs.lib.task.TaskGroup;
import rs.lib.thread.ThreadController;

import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.landscape.DepthInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.ParallaxInfo;

public class PhotoLoadTask extends TaskGroup {
	public float scale = 1;
	private PhotoLandscape myPhotoLandscape;
	private final LandscapeInfo myLandscapeInfo;
	private Texture myTexture;
	private PhotoTextureLoadTask myPhotoTextureLoadTask;
	private Bitmap myMaskBitmap8;
	private Texture myDepthTexture;
	private Texture myParallaxTexture;
	private TextureLoadTask myParallaxTextureLoadTask;
	
	public PhotoLoadTask(PhotoLandscape photoLandscape, LandscapeInfo landscapeInfo) {
		myPhotoLandscape = photoLandscape;
		myLandscapeInfo = landscapeInfo;
		this.setName("PhotoLoadTask(), landscape.id=" + landscapeInfo.getId());
	}
	
	@Override
	protected void doStart() {
		
		// A missing local path fails at once, with the info and the log text attached, because
		// every texture load reads files from that path.
		if (myLandscapeInfo.getLocalPath() == null) {
			throw new RuntimeException("myLandscapeInfo.localPath missing, url=" + myLandscapeInfo.getId() + ", myLandscapeInfo...\n" + myLandscapeInfo + ", log...\n" + LibLog.logText);
		}

		final String id = myLandscapeInfo.getId();
		if (id == null) {
			throw new RuntimeException("url is null");
		}

		final DepthInfo depthInfo = myLandscapeInfo.getManifest().getDepthInfo();
		final ParallaxInfo parallaxInfo = myLandscapeInfo.getManifest().getParallaxInfo();

		// Only remote ids get a download step. Local landscapes go straight to the texture loads.
		if (id.startsWith("http") || id.startsWith("https")) {
    		ThreadController threadController = LibAnalytics.getInstance().mainThreadController;
    		// Deferred so that createFileDownloadTask runs on the main thread once the group
    		// reaches this step, when the landscape's info is set.
    		DeferredTask task = new DeferredTask(threadController, new TaskBuilder() {
				
    			@Override
				public Task build() {
					TaskGroup filesDownloadTask = new TaskGroup();
					
					FileDownloadTask maskTask = myPhotoLandscape.createFileDownloadTask("mask.png");
					filesDownloadTask.add(maskTask);
					
					FileDownloadTask photoTask = myPhotoLandscape.createFileDownloadTask("photo.jpg");
					filesDownloadTask.add(photoTask);
					
					if (depthInfo != null) {
						FileDownloadTask depthTask = myPhotoLandscape.createFileDownloadTask("depth_map.jpg");
						filesDownloadTask.add(depthTask);
					}
					
					if (parallaxInfo != null) {
						FileDownloadTask parallaxTask = myPhotoLandscape.createFileDownloadTask("parallax_map.jpg");
						// The parallax download is the only download added with the true flag.
						filesDownloadTask.add(parallaxTask, true);
					}
					return filesDownloadTask;
				}
			});
    		task.setName("PhotoLoadTask.filesDownloadTask");
    		add(task, false, "successive");
		}
		
		YoStage stage = myPhotoLandscape.getYoStage();
		
		myTexture = stage.getRenderer().createTexture();
		myTexture.name = "photo, landscape.name=" + myLandscapeInfo.getManifest().getName();
		PhotoTextureLoadTask.Builder builder = new PhotoTextureLoadTask.Builder(myTexture, myLandscapeInfo);
		builder.cleanAlphaForFirstPixelRow = true;
		// The same builder is kept on the texture and also creates the load task run here.
		myTexture.loadTaskBuilder = builder;
		myPhotoTextureLoadTask =  (PhotoTextureLoadTask)builder.create();
		// Asks the photo load to make the 8-bit mask bitmap that doGetLandPointAlpha reads later.
		myPhotoTextureLoadTask.createMaskBitmap8 = true;
		add(myPhotoTextureLoadTask, false, "successive");
		
		if (depthInfo != null) {
			myDepthTexture = stage.getRenderer().createTexture();
			// Depth and parallax maps use the single-channel luminance format.
			myDepthTexture.setPixelFormat(GLES20.GL_LUMINANCE);
			myDepthTexture.name = "depth, landscape.name=" + myLandscapeInfo.getManifest().getName();
			myDepthTexture.loadTaskBuilder = new DepthTextureLoadTask.Builder(myDepthTexture, myLandscapeInfo, "depth_map.jpg");
			TextureLoadTask loadTask =  (TextureLoadTask)myDepthTexture.loadTaskBuilder.create();
			add(loadTask, false, "successive");
		}
		
		if (parallaxInfo != null) {
			myParallaxTexture = stage.getRenderer().createTexture();
			myParallaxTexture.setPixelFormat(GLES20.GL_LUMINANCE);
			myParallaxTexture.name = "parallax, landscape.name=" + myLandscapeInfo.getManifest().getName();
			myParallaxTexture.loadTaskBuilder = new DepthTextureLoadTask.Builder(myParallaxTexture, myLandscapeInfo, "parallax_map.jpg");
			myParallaxTextureLoadTask = (TextureLoadTask)myParallaxTexture.loadTaskBuilder.create();
			// Like its download, the parallax texture load is added with the true flag.
			add(myParallaxTextureLoadTask, true, "successive");
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public void doFinish(TaskEvent event) {
		super.doFinish(event);
		// On cancel or error, every texture made so far is disposed and the fields are cleared, so
		// the getters return null.
		if (isCancelled() || myError != null) {

			if (myTexture != null) {
				myTexture.dispose();
				myTexture = null;
			}
			if (myDepthTexture != null) {
				myDepthTexture.dispose();
				myDepthTexture = null;
			}
			
			if (myParallaxTexture != null) {
				myParallaxTexture.dispose();
				myParallaxTexture = null;
			}
			
			if (myPhotoTextureLoadTask != null) {
				// A photo load that is still running is cancelled and kept. A finished one has its
				// mask bitmap recycled and is then dropped.
				if (myPhotoTextureLoadTask.isRunning()) {
					myPhotoTextureLoadTask.cancel();
				}
				else {
					Bitmap maskBitmap8 = myPhotoTextureLoadTask.getMaskBitmap8();
					if (maskBitmap8 != null) {
						maskBitmap8.recycle();
					}
					myPhotoTextureLoadTask = null;
				}
			}
			else {
				LibLog.warn("myPhotoTextureLoadTask is null, log...\n" + LibLog.logText);
			}
		}
		else {
			// Even when the group succeeds, a parallax load error drops just the parallax texture,
			// so getParallaxTexture returns null.
			if (myParallaxTextureLoadTask != null && myParallaxTextureLoadTask.getError() != null) {
				myParallaxTexture.dispose();
				myParallaxTexture = null;
			}

			// The texture may be loaded downsampled. For example, a sampleSize of 2 gives a scale
			// of 0.5.
			scale = 1f / myTexture.sampleSize;
			
			// The mask bitmap now belongs to this task and is served by getMaskBitmap8.
			myMaskBitmap8 = myPhotoTextureLoadTask.getMaskBitmap8();
			myPhotoTextureLoadTask = null;
		}
	}

	public Texture getTexture() {
		return myTexture;
	}
	
	public Bitmap getMaskBitmap8() {
		return myMaskBitmap8;
	}

	public Texture getDepthTexture() {
		return myDepthTexture;
	}
	
	public Texture getParallaxTexture() {
		return myParallaxTexture;
	}
}
