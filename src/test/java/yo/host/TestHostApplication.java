package yo.host;

import android.net.ConnectivityManager;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import yo.activity.guide.TimeSwipeGuide;
import yo.lib.model.server.YoServer;
import yo.stub.server.FileServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric starts a new Application for each test in one process, and picks this one by its
 * name; WorkManager keeps one instance per process. This stops the last test's WorkManager (its
 * threads would go on logging into the next test) and drops it and its constraint trackers, so
 * each test's app start initialises its own, with no network callback of the old one; it also drops the last test's
 * time-swipe guide (one per process; its screen is never destroyed). The app's servers are an
 * empty stand-in unless a test serves its own folder.
 */
public class TestHostApplication extends HostApplication {
    private static FileServer emptyServer;

    @Override
    public void onCreate() {
        try {
            for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
                Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                WorkManagerImpl last = (WorkManagerImpl) field.get(null);
                if (last != null) {
                    for (Executor executor : new Executor[] {last.getConfiguration().getExecutor(), last.getConfiguration().getTaskExecutor()}) {
                        ((ExecutorService) executor).shutdownNow();
                        ((ExecutorService) executor).awaitTermination(5, TimeUnit.SECONDS);
                    }
                }
                field.set(null, null);
            }
            ShadowLog.clear();
            Field field = TimeSwipeGuide.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Trackers.setInstance(null);
        // a stopped WorkManager's network tracker may have registered after the last test's reset
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            connectivity.unregisterNetworkCallback(callback);
        }
        super.onCreate();
        try {
            if (emptyServer == null) emptyServer = new FileServer(Files.createTempDirectory("no-server").toFile());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        YoServer.setUrl(emptyServer.getUrl());
    }
}
