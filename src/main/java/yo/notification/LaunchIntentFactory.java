package yo.notification;

import android.content.Context;
import android.content.Intent;

import yo.activity.MainActivity;

/**
 * The intent that opens the app's main screen from a notification.
 */
public class LaunchIntentFactory {
    public static Intent create(Context context) {
        return new Intent(context, MainActivity.class).setAction(Intent.ACTION_MAIN);
    }
}
