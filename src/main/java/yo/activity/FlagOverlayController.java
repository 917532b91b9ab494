/*
 * Adds a flag sprite to the centre of the YoStage once its texture loads. scheduleFlagLoad posts
 * loadFlag to the app's GL thread, and the texture load task's finish callback builds and places
 * the flag.
 */
package yo.activity;

import android.support.annotation.WorkerThread;

import rs.lib.display.Stage;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.TextureLoadTask;
import rs.lib.yogl.effect.Flag;

import yo.app.App;
import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.util.AppdataBaseTexture;

public class FlagOverlayController {

	private final MainController controller;

	public FlagOverlayController(MainController controller) {
		this.controller = controller;
	}

	public void scheduleFlagLoad()
	{
		getApp().glThread.post(new Runnable() {
			@Override
			public void run() {
				loadFlag();
			}
		});
	}

	public void dispose() {

	}

	@WorkerThread
	private void loadFlag() {
		final YoStage yoStage = getApp().getView().screen.yoStage;
		// The texture is always loaded from the fixed asset path given here.
		final AppdataBaseTexture texture = new AppdataBaseTexture(yoStage.stage, "flag/256/us.png");
		final TextureLoadTask loadTask = texture.loadTaskBuilder.create();
		loadTask.onFinishCallback = new Task.OnFinishCallback() {
			@Override
			public void onFinish(TaskEvent e) {

				// If the load fails, the callback returns and no flag is added.
				if (!loadTask.isSuccess()) {
					return;
				}

				Stage stage = yoStage.stage;
				float uiDensity = stage.getUiManager().dpiScale;

				Flag flag = new Flag(texture);
				flag.setX(stage.getWidth() / 2.0f);
				flag.setY(stage.getHeight() / 2.0f);
				// The size scales with the stage dpiScale, so a scale of 2 gives 120 by 80.
				flag.setSize((int)(60*uiDensity), (int)(40*uiDensity));
				yoStage.addChild(flag);
			}
		};
		loadTask.start();
	}

	private App getApp()
	{
		return controller.getApp();
	}
}
