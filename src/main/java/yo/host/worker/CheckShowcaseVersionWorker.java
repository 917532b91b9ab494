/*
 * Periodically refreshes the showcase repository and, after a successful refresh, may enqueue
 * CheckNewLandscapesWorker. enqueue() registers the job, and startWork() posts checkForUpdates()
 * through HostApp. startWork() returns a future that the update task's finish listener completes.
 * The updateTask field holds the task between those calls and is cleared before the result is set,
 * so the next run can start a new one.
 */
package yo.host.worker;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.TimeUnit;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.event.LibEventListener;
import rs.lib.task.Task;
import rs.lib.time.TimeUtil;
import rs.lib.util.LibAssert;

import yo.host.HostApp;
import yo.host.model.options.LandscapePrefs;
import yo.lib.model.repository.YoRepository;

public class CheckShowcaseVersionWorker extends ListenableWorker {
    private Handler handler = LibAnalytics.getInstance().getMainHandler();
    private Task updateTask;

    public static void enqueue() {
        LibLog.log("CheckShowcaseVersionWorker", "enqueue");
        // Runs every 60 minutes in debug mode and every 25 hours otherwise, and only while a
        // network is connected.
        long intervalDuration = LibLog.debugMode ? 60L : 25L;
        TimeUnit intervalTimeUnit = LibLog.debugMode?TimeUnit.MINUTES:TimeUnit.HOURS;
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(CheckShowcaseVersionWorker.class, intervalDuration, intervalTimeUnit)
                .addTag("showcase")
                .setConstraints(constraints)
                .build();

        // KEEP leaves an existing "showcase" schedule in place, so repeated calls don't reset its
        // period.
        WorkManager.getInstance().enqueueUniquePeriodicWork("showcase", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public CheckShowcaseVersionWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        LibLog.log("CheckShowcaseVersionWorker", "startWork");
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Result>() {

            @Override
            public Object attachCompleter(@NonNull final CallbackToFutureAdapter.Completer<Result> completer) {
                HostApp.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        checkForUpdates(completer);
                    }
                });
                return CheckShowcaseVersionWorker.this;
            }


        });
    }

    private void checkForUpdates(final CallbackToFutureAdapter.Completer<Result> completer) {
        LibLog.log("CheckShowcaseVersionWorker", "checkForUpdates: ...");
        LibAssert.check(this.updateTask == null, "Task is already running");
        if (this.updateTask != null) return;
        this.updateTask = YoRepository.geti().getShowcaseRepository().requestUpdateTask();
        this.updateTask.onFinishSignal.add(new LibEventListener() {
            @Override
            public void onEvent(Object e) {
                // The null check ignores a repeated finish signal.
                if (updateTask == null) return;
                Task task = updateTask;
                updateTask = null;
                boolean ok = task.getError() == null;
                LibLog.log("CheckShowcaseVersionWorker", "doCheckForUpdates: finished ok=%b", ok);
                // A task error fails the run; the landscape check follows only a successful
                // update.
                if (!ok) {
                    completer.set(Result.failure());
                    return;
                }
                maybeCheckNewLandscapes();
                completer.set(Result.success());
            }
        });
        // The listener is attached first, so it also catches a task the repository hands back
        // already running, which is not restarted.
        if (!this.updateTask.isRunning()) this.updateTask.start();
    }

    private void maybeCheckNewLandscapes() {
        if (LandscapePrefs.getBoolean("new_landscapes_notification_pending", false)) return;
        long now = TimeUtil.now();
        long checkGmt = LandscapePrefs.getLong("new_landscapes_check_gmt", 0L);
        // The first call stores now + gmtOffset, and later calls reuse it. Example: now = 1000 and
        // offset = 500 store 1500, so this run skips and a run at now = 1600 enqueues.
        if (checkGmt == 0) {
            checkGmt = now + LandscapePrefs.gmtOffset;
            LandscapePrefs.putLong("new_landscapes_check_gmt", checkGmt);
        }
        // Debug mode or a saved version below 644 replaces the check time with now. The stored
        // time is never advanced here, so each run past it enqueues again while no notification is
        // pending.
        checkGmt = LibLog.debugMode || LandscapePrefs.getSavedVersion() < 644 ? now : checkGmt;
        if (now >= checkGmt)
        {
            CheckNewLandscapesWorker.enqueue();
        }
    }



}
