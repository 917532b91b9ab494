package yo.host.ui.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import yo.widget.ForecastWidgetProvider;

/**
 * Asks the launcher to pin a new widget of the app to the home screen (API 26 and up).
 */
public class WidgetCreator {
    private final Activity activity;

    public WidgetCreator(Activity activity) {
        this.activity = activity;
    }

    public void createWidget() {
        ComponentName provider = new ComponentName(activity, ForecastWidgetProvider.class);
        AppWidgetManager.getInstance(activity).requestPinAppWidget(provider, null, null);
    }
}
