/*
 * Robolectric test that places the forecast widget with home at local hour 9 and a rainy forecast
 * from serveHome, forces 24-hour time, waits for the last cell to fill, then reads each cell's
 * time, temperature and icon index.
 */
package yo.widget;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

import yo.app.R;
import yo.lib.model.server.YoServer;
import yo.stub.server.FileServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static yo.notification.RainNotificationControllerTest.serveHome;
import static yo.notification.RainNotificationControllerTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ForecastWidgetProviderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void thePlacedWidgetShowsTheHomeForecastFromEightToMidnight() throws Exception {
        FileServer server = new FileServer(folder.getRoot());
        YoServer.setUrl(server.getUrl());
        serveHome(folder.getRoot(), 9, true);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAppWidgetManager appWidgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Creating the widget runs the provider; the cells are read from the view Robolectric
        // builds for that widget id.
        int id = appWidgets.createWidget(ForecastWidgetProvider.class, R.layout.widget_layout);
        ViewGroup cells = appWidgets.getViewFor(id).findViewById(R.id.cells);
        // Index 8 is the ninth and last cell, 24:00. Forecast hour h is h degrees, so "+24°" means
        // the whole row has loaded.
        waitFor(() -> "+24°".equals(text(cells, 8, R.id.temperature)));
        server.stop();

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            int icon = shadowOf(((ImageView) cells.getChildAt(i).findViewById(R.id.weather_icon)).getDrawable()).getCreatedFromResId();
            // The icon is given as its resource id's offset from weather_icons_color_large_0.
            shown.add(text(cells, i, R.id.time) + " " + text(cells, i, R.id.temperature) + " " + (icon - R.drawable.weather_icons_color_large_0));
        }
        // now: snow at 5 degrees; each cell the forecast at its hour, its icon the strongest
        // precipitation of its 2-hour step less half an hour (rain until noon, snow after, rain
        // again from midnight)
        assertEquals("[● +5° 3, 10:00 +10° 2, 12:00 +12° 3, 14:00 +14° 3, 16:00 +16° 3, 18:00 +18° 3, 20:00 +20° 3, 22:00 +22° 3, 24:00 +24° 2]", shown.toString());
    }

    private static String text(ViewGroup cells, int index, int id) {
        // Returns null while a cell does not exist yet, so waitFor keeps polling instead of
        // throwing.
        return cells.getChildCount() <= index ? null : ((TextView) cells.getChildAt(index).findViewById(id)).getText().toString();
    }
}
