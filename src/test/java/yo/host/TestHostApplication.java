package yo.host;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import java.lang.reflect.Field;

import yo.activity.guide.TimeSwipeGuide;

/**
 * Robolectric starts a new Application for each test in one process, and picks this one by its
 * name; WorkManager keeps one instance per process. This drops the last test's WorkManager and
 * its constraint trackers, so each test's app start initialises its own, and the last test's
 * time-swipe guide (one per process; its screen is never destroyed).
 */
public class TestHostApplication extends HostApplication {

    @Override
    public void onCreate() {
        try {
            for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
                Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field field = TimeSwipeGuide.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Trackers.setInstance(null);
        super.onCreate();
    }
}
