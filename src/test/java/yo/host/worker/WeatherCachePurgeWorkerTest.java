/*
 * Checks that the purge work the app enqueues at start deletes expired, orphaned and unreadable
 * weather cache files and keeps a fresh one for the home location. The files are written after the
 * start-up is idled but before the work has finished, and success is detected by polling
 * WorkManager's log. At the end, the unique work "weather_cache" must exist exactly once.
 */
package yo.host.worker;

import android.content.Context;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import rs.lib.time.TimeUtil;
import yo.host.HostApp;
import yo.lib.model.weather.cache.WeatherCache;
import yo.lib.model.weather.cache.WeatherCacheEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherCachePurgeWorkerTest {

    @Test
    public void theAppStartPurgesExpiredUnreadableAndOrphanedCacheFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Idling lets the app's start-up finish, so the location manager can resolve the home id.
        shadowOf(Looper.getMainLooper()).idle();
        String homeId = HostApp.getInstance().getLocationManager().resolveHomeId();
        File dir = WeatherCache.getCacheDir(context);
        dir.mkdirs();
        File kept = save(dir, homeId, "current", TimeUtil.now());
        // The download time is set eight days in the past, 691,200,000 ms before now.
        File expired = save(dir, homeId, "forecast", TimeUtil.now() - 8 * 24 * 3600 * 1000L);
        // A fixed location id with a fresh download time; the test expects this file to be removed
        // as orphaned.
        File orphaned = save(dir, "2988507", "current", TimeUtil.now());
        // The name follows the cache's pattern, but the content is not valid JSON.
        File unreadable = new File(dir, homeId + "_current_foreca.json");
        Files.write(unreadable.toPath(), "{not json".getBytes());

        // Up to 500 rounds of 20 ms, about 10 s.
        for (int i = 0; i < 500 && !succeeded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(succeeded());
        assertTrue(kept.exists());
        assertFalse(expired.exists());
        assertFalse(orphaned.exists());
        assertFalse(unreadable.exists());
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("weather_cache").get();
        // A single entry shows that the start enqueued the unique work only once.
        assertEquals(1, infos.size());
        assertTrue(infos.get(0).getTags().contains("weather_cache"));
    }

    private static boolean succeeded() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WM-WorkerWrapper")) {
            // The result line names the work by its "weather_cache" text.
            if (item.msg.startsWith("Worker result SUCCESS") && item.msg.contains("weather_cache")) return true;
        }
        return false;
    }

    private static File save(File dir, String locationId, String requestId, long downloadTime) throws Exception {
        // The weather model is null; only the ids and the download time feed into the file name
        // and the JSON.
        WeatherCacheEntity entity = new WeatherCacheEntity(locationId, requestId, null);
        entity.setDownloadTime(downloadTime);
        File file = new File(dir, WeatherCache.createCacheFileName(entity));
        Files.write(file.toPath(), entity.toJson().toString().getBytes());
        return file;
    }
}
