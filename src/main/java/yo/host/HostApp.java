package yo.host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import yo.activity.MainController;
import yo.host.model.HostModel;
import yo.host.worker.CheckShowcaseVersionWorker;
import yo.lib.model.repository.YoRepository;

/**
 * The app's root, made once by the Application: it loads the host on the main thread, and its
 * mainController is the ready guard the activities wait for.
 */
public class HostApp {
    private static HostApp instance;

    public final MainController mainController;
    private final Context context;
    private final HostModel model = new HostModel();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HostApp getInstance() {
        return instance;
    }

    public HostApp(Context context) {
        instance = this;
        this.context = context;
        new LibAnalytics(context);
        new YoRepository(context);
        mainController = new MainController();
    }

    public void start() {
        post(this::load);
    }

    private void load() {
        CheckShowcaseVersionWorker.enqueue();
        LibLog.log("HostApp loaded");
        mainController.onHostReady();
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public HostModel getModel() {
        return model;
    }

    public Context getContext() {
        return context;
    }
}
