/*
 * Tests weather loading against a local FileServer and the weather cache. A current-weather
 * request is first answered by the server and, after in-memory state is reset, from the cache
 * file. Cache updates keep whichever entry has the later update time. run starts a task and polls
 * the main looper until it finishes. weather builds the minimal JSON these tests feed in, and
 * other tests use it as well.
 */
package yo.lib.model.weather;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import rs.lib.json.LibJson;
import rs.lib.task.Task;
import rs.lib.time.TimeUtil;
import yo.host.HostApp;
import yo.lib.model.location.Location;
import yo.lib.model.server.YoServer;
import yo.lib.model.weather.cache.WeatherCache;
import yo.lib.model.weather.cache.WeatherCacheFileLoadTask;
import yo.lib.model.weather.cache.WeatherCacheUpdateTask;
import yo.lib.model.weather.model.CurrentWeatherModel;
import yo.stub.server.FileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherLoadTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FileServer server;
    private String homeId;

    @Before
    public void setUp() throws Exception {
        // Idling lets the app finish starting, so the home id can be resolved.
        shadowOf(Looper.getMainLooper()).idle();
        server = new FileServer(folder.getRoot());
        YoServer.setUrl(server.getUrl());
        homeId = HostApp.getInstance().getLocationManager().resolveHomeId();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only updateTime and temperature are set; for example, weather(t, 12.5f) yields a temperature
     * value of 12.5.
     */
    public static JSONObject weather(String updateTime, float temperature) {
        return LibJson.parse("{\"weather\": {\"updateTime\": {\"value\": \"" + updateTime + "\"}, \"temperature\": {\"value\": " + temperature + "}}}");
    }

    static void run(Task task) throws InterruptedException {
        task.start();
        // Up to 200 rounds of 20 ms, about 4 s, before the assertion below fails with the task's
        // description.
        for (int i = 0; i < 200 && !task.isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(task + " finished", task.isFinished());
    }

    @Test
    public void loadsFromTheServerOnceThenFromTheCacheFile() throws Exception {
        // The file the server returns for the home location's current-weather request.
        File file = new File(folder.getRoot(), "weather/current/yrno/" + homeId + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), weather("2026-05-01T09:00:00Z", 12.5f).toString().getBytes());
        Location location = new Location(HostApp.getInstance().getLocationManager(), "test");
        location.setId(homeId);
        // An array, so the listener lambda can increment the count.
        int[] changes = {0};
        location.weather.current.onChange.add(e -> changes[0]++);

        run(new WeatherLoadTask(location.weather.current.createRequest()));
        // A single fetch from the server and a single change event for the first load.
        assertEquals(1, server.paths.stream().filter(path -> path.startsWith("/weather/")).count());
        assertEquals(1, changes[0]);
        assertEquals(12.5f, location.weather.current.weather.temperature.value, 0);

        new WeatherManager(); // as after a restart: nothing in memory
        Location again = new Location(HostApp.getInstance().getLocationManager(), "again");
        again.setId(homeId);
        run(new WeatherLoadTask(again.weather.current.createRequest()));
        // The server count is still 1, so the second load came from the cache file.
        assertEquals(1, server.paths.stream().filter(path -> path.startsWith("/weather/")).count());
        assertEquals(12.5f, again.weather.current.weather.temperature.value, 0);
    }

    @Test
    public void aNewerDownloadReplacesTheCachedEntryAndAnOlderOneDoesNot() throws Exception {
        // The cache is updated directly, without any server round trip.
        WeatherRequest request = new WeatherRequest(homeId, "current");
        run(new WeatherCacheUpdateTask(request, download("2026-05-01T09:00:00Z", 10)));
        // Its update time, 08:00, is earlier than the cached 09:00, so the entry with 10 stays.
        run(new WeatherCacheUpdateTask(request, download("2026-05-01T08:00:00Z", 5)));
        assertEquals(10, temperatureInCache(request), 0);

        // 10:00 is later than 09:00, so this entry replaces the cached one.
        run(new WeatherCacheUpdateTask(request, download("2026-05-01T10:00:00Z", 15)));
        assertEquals(15, temperatureInCache(request), 0);
        File file = new File(WeatherCache.getCacheDir(HostApp.getInstance().getContext()), WeatherCache.createCacheFileName(homeId, "current", "yrno"));
        // Reading the file back shows that the replacement was also written to disk.
        WeatherCacheFileLoadTask fileTask = new WeatherCacheFileLoadTask(file.getPath());
        run(fileTask);
        assertEquals(15, ((CurrentWeatherModel) fileTask.getEntity().getWeatherModel()).weather.temperature.value, 0);
    }

    private static JSONObject download(String updateTime, float temperature) {
        JSONObject json = weather(updateTime, temperature);
        // Adds a download time of now and the headers a downloaded entry carries, on top of the
        // plain weather JSON.
        LibJson.setString(json, "downloadTime", TimeUtil.formatTime(TimeUtil.now()));
        LibJson.putJson(json, "httpHeaders", LibJson.parse("{\"maxAge\": 600}"));
        return json;
    }

    private static float temperatureInCache(WeatherRequest request) {
        return ((CurrentWeatherModel) WeatherManager.geti().getCache().getEntity(request, false).getWeatherModel()).weather.temperature.value;
    }
}
