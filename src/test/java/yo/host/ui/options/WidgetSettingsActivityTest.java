/*
 * Tests the widget settings screen against the widget manager held by HostApp. A colour picked in
 * the dialog must reach both the in-screen preview and an already placed forecast widget. Leaving
 * the screen must stop the preview and persist the colour. With no widget placed, the colour
 * button is disabled and a create button asks the system to pin one. Widgets are faked through
 * Robolectric's ShadowAppWidgetManager.
 */
package yo.host.ui.options;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import yo.app.R;
import yo.host.HostApp;
import yo.lib.model.server.YoServer;
import yo.stub.server.FileServer;
import yo.widget.ForecastWidgetProvider;
import yo.widget.WidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsActivityTest {
    /**
     * Both fields wrap the same system service; the shadow creates widgets and returns their
     * rendered views.
     */
    private final AppWidgetManager appWidgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
    private final ShadowAppWidgetManager shadowAppWidgets = shadowOf(appWidgets);
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FileServer server;

    // The widgets load the home location's weather: from an empty server here.
    @Before
    public void setUp() throws Exception {
        server = new FileServer(folder.getRoot());
        YoServer.setUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<WidgetSettingsActivity> open() {
        // setup() runs create, start and resume; idling afterwards lets posted work finish before
        // the test looks at views.
        ActivityController<WidgetSettingsActivity> controller = Robolectric.buildActivity(WidgetSettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private int chooseColor(WidgetSettingsActivity activity) {
        activity.findViewById(R.id.background_color_button).performClick();
        // Picks item 4 of the colour list, then reads the result back from the app's widget
        // manager rather than from the dialog.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        return HostApp.getInstance().getWidgetManager().getBackgroundColor();
    }

    private static int colorOf(View view) {
        // Expects the background to be a ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void aColorChosenInTheDialogReachesThePreviewAndThePlacedWidget() {
        // Placing a forecast widget before the activity opens hides the create button.
        int widgetId = shadowAppWidgets.createWidget(ForecastWidgetProvider.class, R.layout.widget_layout);
        WidgetSettingsActivity activity = open().get();
        ViewGroup preview = (ViewGroup) activity.findViewById(R.id.widget_preview);
        // The colour before the choice is kept so the test can show that the choice changed it.
        int before = colorOf(preview.getChildAt(0));
        assertEquals(View.GONE, activity.findViewById(R.id.create_widget_button).getVisibility());

        int chosen = chooseColor(activity);

        assertNotEquals(before, chosen);
        assertEquals(chosen, colorOf(preview.getChildAt(0)));
        assertEquals(chosen, colorOf(shadowAppWidgets.getViewFor(widgetId)));
    }

    @Test
    public void leavingStopsThePreviewAndCommitsTheWidgetManager() {
        shadowAppWidgets.createWidget(ForecastWidgetProvider.class, R.layout.widget_layout);
        ActivityController<WidgetSettingsActivity> controller = open();
        ViewGroup preview = (ViewGroup) controller.get().findViewById(R.id.widget_preview);
        int chosen = chooseColor(controller.get());

        // After pause and stop, a different colour set on the shared manager must not reach the
        // preview, which shows that the preview has stopped.
        controller.pause().stop();
        HostApp.getInstance().getWidgetManager().setBackgroundColor(0xFF000000);

        assertEquals(chosen, colorOf(preview.getChildAt(0)));
        // A fresh WidgetManager reads back the chosen colour, not the black set afterwards, so
        // leaving the screen stored the choice.
        assertEquals(chosen, new WidgetManager(RuntimeEnvironment.getApplication()).getBackgroundColor());
    }

    @Test
    public void createWidgetAsksToPinWhereSupportedAndTheColorWaitsForAWidget() {
        // With pinning supported and no widget placed, the colour button is disabled and the
        // create button is shown.
        shadowAppWidgets.setRequestPinAppWidgetSupported(true);
        WidgetSettingsActivity activity = open().get();
        assertFalse(activity.findViewById(R.id.background_color_button).isEnabled());

        View create = activity.findViewById(R.id.create_widget_button);
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();

        ComponentName provider = new ComponentName(activity, ForecastWidgetProvider.class);
        // Right after the click, one widget exists for the forecast provider.
        assertEquals(1, appWidgets.getAppWidgetIds(provider).length);
    }
}
