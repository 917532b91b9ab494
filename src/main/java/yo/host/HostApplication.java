package yo.host;

import android.app.Application;

/**
 * The app's Application: it creates the host and sets it loading.
 */
public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new HostApp(this).start();
    }
}
