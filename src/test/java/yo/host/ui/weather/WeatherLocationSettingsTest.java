/*
 * Covers the weather-location settings screens for the home location: choosing a current-weather
 * provider, choosing a forecast provider, and confirming a personal station from the station
 * picker. It also tests the picker itself, which lists stations fetched from a local file server.
 * Each choice is checked through LocationInfoCollection. Back-press handling is checked through
 * the activity result and any alert dialog shown.
 */
package yo.host.ui.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import yo.app.R;
import yo.host.HostApp;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.server.YoServer;
import yo.stub.server.FileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherLocationSettingsTest {
    /**
     * A personal weather station record, used both as the picker's result JSON and as a station
     * the server lists.
     */
    private static final String PWS = "{\"id\": \"ILONDON12\", \"name\": \"Camden\", \"type\": \"pws\", \"providerId\": \"pws\"}";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String homeId;

    @Before
    public void setUp() {
        // Pending main-looper work runs before the home id is resolved; every test reads and
        // writes that location.
        idle();
        homeId = HostApp.getInstance().getLocationManager().resolveHomeId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Idling after setup lets posted work, such as dialogs and saves, finish before
        // assertions.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static void choose(Activity activity, String providerId) {
        // Provider buttons are found by tag inside the providers container; the empty tag is also
        // a valid choice, as the station test shows.
        activity.findViewById(R.id.providers).findViewWithTag(providerId).performClick();
        idle();
    }

    private static void click(int button) {
        // Clicks a button of the latest alert dialog; it throws a NullPointerException if no
        // dialog was shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private LocationInfo stored() {
        // Reads the home location from the collection on every call, so assertions see what was
        // saved.
        return LocationInfoCollection.geti().get(homeId);
    }

    @Test
    public void aCurrentProviderIsSavedAtOnceAndBackAsksToTakeTheForecastFromForeca() {
        // No location id extra is given, yet the choices land on the home location.
        Activity activity = start(CurrentWeatherLocationSettingsActivity.class, new Intent());
        choose(activity, "foreca");
        // The current provider is stored as soon as it is chosen, before leaving the screen.
        assertEquals("foreca", stored().getCurrentProviderId());

        activity.onBackPressed();
        idle();
        // Accepting the question sets the forecast provider to foreca too, and the activity
        // finishes with RESULT_OK.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("foreca", stored().getForecastProviderId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDoesNotAskWhenTheForecastIsFromForecaAndReturnsNothingWithoutChanges() {
        LocationInfo info = stored();
        info.setForecastProviderId("foreca");
        // The forecast is preset to foreca and saved, the case in which back does not ask.
        LocationInfoCollection.geti().save(info, true);
        Activity activity = start(CurrentWeatherLocationSettingsActivity.class, new Intent().putExtra("extra_location_id", homeId));
        choose(activity, "foreca-nowcasting");
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("foreca-nowcasting", stored().getCurrentProviderId());

        // A second activity with no choice made finishes cancelled and without a result intent.
        Activity unchanged = start(CurrentWeatherLocationSettingsActivity.class, new Intent());
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
        assertNull(shadowOf(unchanged).getResultIntent());
    }

    @Test
    public void aPrivateStationIsConfirmedFirstAndCancelKeepsTheOldOne() {
        Activity activity = start(CurrentWeatherLocationSettingsActivity.class, new Intent());
        TextView summary = (TextView) ((ViewGroup) activity.findViewById(R.id.station_property)).getChildAt(1);
        // Clicking the station property starts the picker for a result and passes the location id.
        activity.findViewById(R.id.station_property).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StationPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(homeId, picker.intent.getStringExtra("extra_location_id"));
        // Result extras in the form the picker returns them, as the last test confirms.
        Intent result = new Intent().putExtra("extraProviderId", "pws").putExtra("extraStationId", "ILONDON12").putExtra("extraStationJson", PWS);

        // A station result asks for confirmation first; cancelling leaves the summary at None and
        // stores no station.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("None", summary.getText().toString());
        assertNull(stored().getStationInfo());

        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // Confirming shows the station id and name in the summary; after back, the store holds
        // provider pws and the station.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("ILONDON12 Camden", summary.getText().toString());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("pws", stored().getCurrentProviderId());
        assertEquals("Camden", stored().getStationInfo().getName());

        Activity again = start(CurrentWeatherLocationSettingsActivity.class, new Intent());
        // Choosing the provider with the empty tag clears both the station and the current
        // provider.
        choose(again, "");
        assertNull(stored().getStationInfo());
        assertNull(stored().getCurrentProviderId());
    }

    @Test
    public void aForecastProviderIsSavedAndBackCommitsIt() {
        Activity activity = start(ForecastWeatherLocationSettingsActivity.class, new Intent().putExtra("extra_location_id", homeId));
        // The title carries the location's name.
        assertEquals("Weather forecast - London", activity.getTitle().toString());
        choose(activity, "openweathermap");
        assertEquals("openweathermap", stored().getForecastProviderId());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStationPickerListsTheServersStationsAndReturnsTheChosenOne() throws Exception {
        // The fixture is written at weather/stations/<homeId>.json under the server root, the path
        // the picker loads from.
        File file = new File(folder.getRoot(), "weather/stations/" + homeId + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"stations\": [{\"id\": \"EGLL\", \"name\": \"Heathrow\", \"type\": \"metar\", \"providerId\": \"metar\"}, " + PWS + "]}").getBytes());
        // The server is created after the file is written and is stopped in this test, since the
        // class has no teardown for it.
        FileServer server = new FileServer(folder.getRoot());
        YoServer.setUrl(server.getUrl());
        Activity activity = start(StationPickerActivity.class, new Intent().putExtra("extra_location_id", homeId));
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Polls up to 200 times at 20 ms, about four seconds, until the list gets an adapter.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        server.stop();
        assertEquals(2, list.getAdapter().getCount());
        // Each item is the station name followed by its provider group in brackets; position 1 is
        // the PWS station, second in the JSON.
        assertEquals("Camden (Personal Weather Stations)", list.getAdapter().getItem(1));

        // Clicking position 1 finishes the picker with that station's provider id, station id and
        // JSON as result extras.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("pws", data.getStringExtra("extraProviderId"));
        assertEquals("ILONDON12", data.getStringExtra("extraStationId"));
        assertEquals("Camden", new JSONObject(data.getStringExtra("extraStationJson")).getString("name"));
    }
}
