/*
 * Robolectric tests that run the showcase version worker against a local FileServer and judge each
 * run by counting WorkManager's "Worker result" log lines. serve writes showcase.json into the
 * temporary folder and starts the server only once per test, pointing YoServer at it. runWorker
 * enqueues one run and waits for the success count to reach the given total. Counts come from one
 * log that grows for the whole test, so every wait passes the running total of runs, including the
 * run the app's start makes, not the number added. tearDown stops the server, so each test must
 * create one.
 */
package yo.host.worker;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import yo.host.model.options.NotificationPrefs;
import yo.host.model.options.PreferenceStore;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;

import yo.activity.MainActivity;
import yo.host.model.options.LandscapePrefs;
import yo.lib.model.landscape.cache.ShowcaseWithGroups;
import yo.lib.model.repository.YoRepository;
import yo.lib.model.server.YoServer;
import yo.stub.server.FileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yo.host.ui.landscape.repository.LandscapeViewItemRepositoryTest.SHOWCASE_1;
import static yo.host.ui.landscape.repository.LandscapeViewItemRepositoryTest.SHOWCASE_2;

@RunWith(RobolectricTestRunner.class)
public class CheckShowcaseVersionWorkerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Created lazily by serve or directly by a test; tearDown calls stop on it unconditionally.
     */
    private FileServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the device's network is up and validated: the worker needs a connected network
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The active network is given both INTERNET and VALIDATED, so it reports as connected and
        // usable.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aChangedShowcaseIsSavedAndItsNewLandscapesNotifiedOnceWhileTheSettingIsOn() throws Exception {
        serve(SHOWCASE_1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // the app's start runs the worker: the first showcase has nothing new
        waitForResults("SUCCESS", "CheckShowcaseVersionWorker", 1);
        waitForResults("SUCCESS", "CheckNewLandscapesWorker", 1);
        // After the start run, the saved showcase is version 1.
        assertEquals(1, YoRepository.geti().getShowcaseRepository().getShowcase().showcase.version);

        serve(SHOWCASE_2);
        NotificationPrefs.setNewLandscapeNotificationEnabled(false);
        // apply persists the pending edit, so the next worker run reads the new setting.
        PreferenceStore.getEditor().apply();
        // Total successes of the showcase worker so far: the start run plus this one.
        runWorker(2);
        waitForResults("SUCCESS", "CheckNewLandscapesWorker", 2);
        ShowcaseWithGroups saved = YoRepository.geti().getShowcaseRepository().getShowcase();
        assertEquals(2, saved.showcase.version);
        // The second showcase marks the group at index 1 as new.
        assertTrue(saved.groups.get(1).localInfo.isNew);
        // The setting was off, so the new group produced no notification.
        assertEquals(0, notifications.size());

        NotificationPrefs.setNewLandscapeNotificationEnabled(true);
        PreferenceStore.getEditor().apply();
        // The server still serves the second showcase; with the setting on, this run posts the
        // notification.
        runWorker(3);
        waitForResults("SUCCESS", "CheckNewLandscapesWorker", 3);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(CheckNewLandscapesWorker.NOTIFICATION_ID);
        assertEquals("New landscapes added", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.hasCategory("new_landscapes_notification"));
        // Posting the notification also records it as pending in the landscape prefs.
        assertTrue(LandscapePrefs.getBoolean("new_landscapes_notification_pending", false));

        // while the notification is pending, a later run updates the showcase but checks nothing
        manager.cancelAll();
        runWorker(4);
        // Four fetches in all: the start run plus the three runs enqueued here.
        assertEquals(4, server.paths.stream().filter("/showcase.json"::equals).count());
        // The check worker logged "enqueue" only three times, so the fourth run skipped the check.
        assertEquals(3, ShadowLog.getLogsForTag("CheckNewLandscapesWorker").stream().filter(item -> item.msg.equals("enqueue")).count());
        // cancelAll emptied the list and nothing was posted again.
        assertEquals(0, notifications.size());
    }

    @Test
    public void aFailingServerEndsTheWorkWithoutTheCheck() throws Exception {
        // Nothing is written to the folder, so the server has no showcase.json to return.
        server = new FileServer(temp.getRoot());
        YoServer.setUrl(server.getUrl());
        waitForResults("FAILURE", "CheckShowcaseVersionWorker", 1);
        assertEquals(1, server.paths.stream().filter("/showcase.json"::equals).count());
        // The check time stays at its default of 0, so no check was recorded.
        assertEquals(0L, LandscapePrefs.getLong("new_landscapes_check_gmt", 0L));
        // An empty result prefix matches every result line, so this asserts the check worker never
        // finished at all.
        assertEquals(0, count("", "CheckNewLandscapesWorker"));
    }

    private void serve(String showcase) throws Exception {
        // Overwriting the file is enough for the next fetch to get the new showcase, because the
        // server reads from this folder.
        Files.write(new File(temp.getRoot(), "showcase.json").toPath(), showcase.getBytes());
        if (server == null) {
            server = new FileServer(temp.getRoot());
            YoServer.setUrl(server.getUrl());
        }
    }

    private void runWorker(int runs) throws Exception {
        WorkManager.getInstance().enqueue(OneTimeWorkRequest.from(CheckShowcaseVersionWorker.class));
        // runs is the cumulative total of successes, not the number of runs to add.
        waitForResults("SUCCESS", "CheckShowcaseVersionWorker", runs);
    }

    private static void waitForResults(String result, String worker, int runs) throws Exception {
        // Up to 1000 rounds of 10 ms, about 10 s. Idling the main looper lets posted work proceed
        // between checks.
        for (int i = 0; i < 1000 && count(result, worker) < runs; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exact equality, so an extra run fails the test just as a missing one does.
        assertEquals(runs, count(result, worker));
    }

    private static int count(String result, String worker) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WM-WorkerWrapper")) {
            // WorkerWrapper's log lines start with the result and name the worker by its fully
            // qualified class name.
            if (item.msg.startsWith("Worker result " + result) && item.msg.contains("yo.host.worker." + worker)) count++;
        }
        return count;
    }
}
