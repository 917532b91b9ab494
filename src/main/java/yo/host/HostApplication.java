package yo.host;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

/**
 * The app's Application: it creates the host and sets it loading.
 */
public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new HostApp(this).start();
        WorkManager.initialize(this, new Configuration.Builder().build());
    }
}
