package yo.app;

import android.content.Context;
import android.util.DisplayMetrics;

import rs.lib.LibAnalytics;
import rs.lib.LibFlags;
import rs.lib.thread.ThreadController;
import rs.lib.yogl.texture.TextureAtlasLoadTask;
import yo.app.ui.tutorial.TutorialManager;
import yo.lib.model.location.LocationManager;
import yo.lib.sound.SoundManager;
import yo.lib.yogl.stage.YoStage;

/**
 * The app on the main screen: its view with the GL stage, the threads it runs on, the landscape
 * loader, its tutorials and the location it shows.
 */
public class App {
    public final ThreadController thread;
    public final ThreadController glThread;
    public final LandscapeLoader landscapeLoader;
    public final TextureAtlasLoadTask tutorialAtlasTask = new TextureAtlasLoadTask();
    private final AppView myView;
    private final TutorialManager myTutorialManager;
    private final LocationManager myLocationManager;

    public App(Context context, LocationManager locationManager) {
        myLocationManager = locationManager;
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
        myTutorialManager = new TutorialManager(myView.screen);
    }

    public TutorialManager getTutorialManager() {
        return myTutorialManager;
    }

    /**
     * Shows the location; save keeps the choice for the next start.
     */
    public void selectLocation(String locationId, boolean save) {
        myLocationManager.selectLocation(locationId, save);
    }

    public AppView getView() {
        return myView;
    }
}
