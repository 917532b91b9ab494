/*
 * Robolectric tests of the rain notification. serveHome makes the device online, sets a home
 * location whose time zone puts local time at a chosen hour, and writes current and forecast
 * weather files for a FileServer. A screen-on broadcast makes the host run RainCheckWorker through
 * WorkManager, which fetches both files. The tests check the posted notification, the next daily
 * check and its cancellation, and that a dry forecast posts nothing and leaves no listener behind.
 * waitFor advances the main looper's clock while giving background threads real time.
 */
package yo.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import rs.lib.event.Signal;
import rs.lib.json.LibJson;
import rs.lib.time.TimeUtil;
import yo.app.R;
import yo.host.HostApp;
import yo.host.model.options.NotificationPrefs;
import yo.host.model.options.PreferenceStore;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.server.YoServer;
import yo.stub.server.FileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RainNotificationControllerTest {
    /**
     * Used as the location id, as the stored home id and as the weather file names on the server.
     */
    public static final String HOME = "2643743";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Created in screenOnCheck, so every test must call that first, since tearDown stops it.
     */
    private FileServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Before the host loads: home is London in a time zone where it is now localHour:15..45, and
     * the server has its weather: now snow at 5 degrees; each hour h of the forecast (from local
     * midnight) h degrees, and when rainy, rain until noon (0.7 at 10:00, else 0.4), snow after.
     * Returns the time zone.
     */
    public static float serveHome(File root, int localHour, boolean rainy) throws Exception {
        float gmtHours = TimeUtil.getFloatHours(TimeUtil.now());
        // Rounds the offset to a half hour, so local time lands within 15 minutes of localHour:30.
        // Example: GMT 22.3 h and localHour 7 give (7.5 − 22.3) × 2 = −29.6, which rounds to −30,
        // so tz = −15. That wraps to 9, and local time is 31.3 − 24 = 7.3 h, about 7:18.
        float tz = Math.round((localHour + 0.5f - gmtHours) * 2) / 2f;
        tz = tz < -12 ? tz + 24 : tz > 14 ? tz - 24 : tz;
        Context context = RuntimeEnvironment.getApplication();
        // the device is online
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the legacy NetworkInfo and the NetworkCapabilities of the active network say
        // online, so either kind of connectivity check passes.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        context.getSharedPreferences("location_manager", Context.MODE_PRIVATE).edit().putString("homeId", HOME).commit();
        LocationInfoCollection.geti().save(new LocationInfo(LibJson.parse("{\"id\": \"" + HOME + "\", \"name\": \"London\", \"timeZone\": " + tz + ", \"latitude\": 51.5, \"longitude\": -0.1}")), true);
        // NaN leaves out the probability key, so current weather has none.
        JSONObject current = moment(5, "snow", Double.NaN);
        current.put("updateTime", new JSONObject().put("value", TimeUtil.formatTime(TimeUtil.now())));
        JSONArray intervals = new JSONArray();
        // Local midnight of today, as a GMT timestamp, anchors the hourly intervals.
        long dayStart = TimeUtil.localToGmt(TimeUtil.getDayStart(TimeUtil.getLocalNow(tz)), tz);
        // 26 hours reach past the next midnight, where h % 24 < 12 makes hours 24 and 25 rainy
        // again. Each hour's temperature is h, and only hour 10 has probability 0.7.
        for (int h = 0; h < 26; h++) {
            String mode = !rainy ? "no" : h % 24 < 12 ? "rain" : "snow";
            intervals.put(moment(h, mode, h == 10 ? 0.7 : 0.4).put("start", TimeUtil.formatTime(dayStart + h * 3600000L)).put("end", TimeUtil.formatTime(dayStart + (h + 1) * 3600000L)));
        }
        JSONObject forecast = new JSONObject().put("updateTime", current.get("updateTime")).put("intervals", new JSONObject().put("interval", intervals));
        // These two files are the two /weather/ requests counted in screenOnCheck.
        write(new File(root, "weather/current/yrno/" + HOME + ".json"), current);
        write(new File(root, "weather/forecast/yrno/" + HOME + ".json"), forecast);
        return tz;
    }

    private static JSONObject moment(float temperature, String mode, double probability) throws Exception {
        JSONObject precipitation = new JSONObject().put("mode", mode);
        if (!Double.isNaN(probability)) precipitation.put("probability", probability);
        return new JSONObject().put("temperature", new JSONObject().put("value", temperature)).put("sky", new JSONObject().put("precipitation", precipitation));
    }

    private static void write(File file, JSONObject json) throws Exception {
        file.getParentFile().mkdirs();
        // Each file wraps its data under a "weather" key.
        Files.write(file.toPath(), new JSONObject().put("weather", json).toString().getBytes());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, each moving the main looper's clock by 500 ms (150 s of looper time in
        // all) and sleeping 20 ms of real time so worker and IO threads make progress.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void screenOnCheck(boolean rainy) throws Exception {
        server = new FileServer(folder.getRoot());
        YoServer.setUrl(server.getUrl());
        // Local time about 7:15..7:45, before the rain that runs until noon.
        serveHome(folder.getRoot(), 7, rainy);
        // Lets the host finish starting before the broadcast, so the screen-on event has a
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Completion is detected from WorkManager's own log line for a successful RainCheckWorker
        // run.
        waitFor(() -> ShadowLog.getLogsForTag("WM-WorkerWrapper").stream().anyMatch(item -> item.msg.startsWith("Worker result SUCCESS") && item.msg.contains("RainCheckWorker")));
        assertEquals(2, server.paths.stream().filter(path -> path.startsWith("/weather/")).count());
    }

    private List<WorkInfo> checks() {
        try {
            // get blocks on WorkManager's future. Checked exceptions become AssertionError so
            // lambdas passed to waitFor can call this.
            return WorkManager.getInstance(context).getWorkInfosForUniqueWork("weather_alerts").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void rainThisMorningPostsTheUmbrellaNotificationUntilTheReminderIsTurnedOff() throws Exception {
        screenOnCheck(true);

        Notification notification = shadowOf(notifications).getNotification(32);
        View view = notification.contentView.apply(context, null);
        assertEquals("Rain expected. London", ((TextView) view.findViewById(R.id.top)).getText().toString());
        // 70% comes from the 0.7 at 10:00, the highest morning probability; the other morning
        // hours have 0.4.
        assertEquals("Chance 70%", ((TextView) view.findViewById(R.id.bottom)).getText().toString());
        assertEquals("warnings", notification.getChannelId());
        // the next daily check, at 9:00 local time
        waitFor(() -> checks().stream().anyMatch(info -> info.getState() == WorkInfo.State.ENQUEUED));
        WorkInfo next = checks().get(0);
        // Reads the scheduled initialDelay straight from WorkManager's Room database on a pool
        // thread rather than the test's thread.
        long delay = CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(next.getId().toString()).initialDelay).get();
        // From about 7:15..7:45 local time, 9:00 is 1:15..1:45 away, inside (0, 2 h].
        assertTrue(delay > 0 && delay <= 2 * 3600000L);

        NotificationPrefs.setUmbrellaReminderEnabled(false);
        // The preference change is committed through the shared editor, and the test expects it to
        // cancel the unique work.
        PreferenceStore.getEditor().apply();
        waitFor(() -> checks().get(0).getState() == WorkInfo.State.CANCELLED);
        // Runs the main-thread work that follows cancellation before the notification is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(32));
    }

    @Test
    public void aDryForecastPostsNoNotification() throws Exception {
        screenOnCheck(false);
        assertEquals(0, shadowOf(notifications).size());

        // the finished worker left no listener on the controller, and a later check runs again
        RainNotificationController controller = HostApp.getInstance().getRainNotificationController();
        // Reads Signal's private listeners list by reflection. An empty list means the finished
        // worker removed its listener from onRainCheck.
        Field listeners = Signal.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertTrue(((List<?>) listeners.get(controller.onRainCheck)).isEmpty());
        // A one-element array lets the lambda change the count.
        int[] checked = {0};
        controller.onRainCheck.add(e -> checked[0]++);
        controller.loadWeatherAndCheckForRain();
        waitFor(() -> checked[0] == 1);
    }
}
