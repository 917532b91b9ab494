/*
 * Builds the app's process-wide root and loads it in two stages. The constructor records the
 * static instance and creates the shared services, among them PreferenceStore, which sets the
 * instance its static accessors read. start() posts load() to the main thread, where the locations
 * load, the workers are queued, widgets and rain notifications start, and mainController is told
 * last that the host is ready.
 */
package yo.host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import yo.activity.MainController;
import yo.host.model.HostModel;
import yo.host.model.SaleManager;
import yo.host.worker.WeatherCachePurgeWorker;
import yo.lib.model.location.LocationManager;
import yo.lib.model.weather.WeatherManager;
import yo.host.model.options.PreferenceStore;
import yo.notification.RainNotificationController;
import yo.widget.WidgetManager;
import yo.host.worker.CheckShowcaseVersionWorker;
import yo.lib.model.repository.YoRepository;

/**
 * The app's root, made once by the Application: it loads the host on the main thread, and its
 * mainController is the ready guard the activities wait for.
 */
public class HostApp {
    /**
     * Null until the constructor runs; HostModel and LandscapeSettings reach the context and the
     * model through it.
     */
    private static HostApp instance;

    public final MainController mainController;
    private final Context context;
    private final HostModel model = new HostModel();
    private final SaleManager saleManager = new SaleManager();
    /**
     * Bound to the main looper, so post() runs its task on the main thread whichever thread calls
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WidgetManager widgetManager;
    /**
     * Stays null until load() runs, and so does its getter.
     */
    private RainNotificationController rainNotificationController;

    public static HostApp getInstance() {
        return instance;
    }

    public HostApp(Context context) {
        instance = this;
        this.context = context;
        new LibAnalytics(context);
        new WeatherManager();
        new PreferenceStore(context);
        widgetManager = new WidgetManager(context);
        new YoRepository(context);
        mainController = new MainController();
    }

    public void start() {
        // HostApplication.onCreate calls this on the main thread, so the posted load runs only
        // after onCreate returns; WorkManager.initialize there therefore comes before the workers
        // are enqueued.
        post(this::load);
    }

    private void load() {
        model.getLocationManager().load();
        WeatherCachePurgeWorker.enqueue();
        CheckShowcaseVersionWorker.enqueue();
        LibLog.log("HostApp loaded");
        widgetManager.start();
        rainNotificationController = new RainNotificationController(context);
        rainNotificationController.start();
        // Called last, so anything waiting on the ready signal finds the locations loaded and the
        // rain controller set.
        mainController.onHostReady();
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public LocationManager getLocationManager() {
        return model.getLocationManager();
    }

    public HostModel getModel() {
        return model;
    }

    public SaleManager getSaleManager() {
        return saleManager;
    }

    public WidgetManager getWidgetManager() {
        return widgetManager;
    }

    public RainNotificationController getRainNotificationController() {
        return rainNotificationController;
    }

    public Context getContext() {
        return context;
    }
}
