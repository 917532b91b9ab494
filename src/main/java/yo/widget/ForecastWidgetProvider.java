package yo.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import yo.host.HostApp;

/**
 * The app's home screen widget; the widget manager keeps and draws each placed one.
 */
public class ForecastWidgetProvider extends AppWidgetProvider {
    // Its kind among the app's widgets (WidgetInfo.type).
    public static final int TYPE = 1;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        HostApp.getInstance().getWidgetManager().update(appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        HostApp.getInstance().getWidgetManager().remove(appWidgetIds);
    }
}
