package yo.app;

import android.content.Context;
import android.util.DisplayMetrics;

import rs.lib.LibAnalytics;
import rs.lib.LibFlags;
import rs.lib.thread.ThreadController;
import yo.lib.sound.SoundManager;
import yo.lib.yogl.stage.YoStage;

/**
 * The app on the main screen: its view with the GL stage, the threads it runs on, and the
 * landscape loader.
 */
public class App {
    public final ThreadController thread;
    public final ThreadController glThread;
    public final LandscapeLoader landscapeLoader;
    private final AppView myView;

    public App(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        LibFlags.dpi = metrics.densityDpi;
        LibFlags.dpiScale = metrics.density;
        // The renderer draws nothing here, so the stage runs on the main thread.
        thread = glThread = LibAnalytics.getInstance().mainThreadController;
        YoStage stage = new YoStage(glThread);
        stage.stage.getUiManager().dpiScale = metrics.density;
        stage.getModel().soundManager = new SoundManager();
        myView = new AppView(context, new Screen(stage));
        landscapeLoader = new LandscapeLoader(stage);
    }

    public AppView getView() {
        return myView;
    }
}
