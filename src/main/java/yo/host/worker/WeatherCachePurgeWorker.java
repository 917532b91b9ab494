/*
 * Purges the weather cache on a schedule. enqueue() registers the periodic unique work
 * "weather_cache". Each run posts startPurgeTask() through HostApp, which builds a
 * WeatherCachePurgeTask over the location manager's locations. The pending future completes when
 * the task signals that it finished. The completer and the task are held in fields between
 * startWork() and that signal.
 */
package yo.host.worker;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.TimeUnit;

import rs.lib.LibLog;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;

import yo.host.HostApp;
import yo.lib.model.weather.cache.WeatherCachePurgeTask;

public class WeatherCachePurgeWorker extends ListenableWorker {
    private CallbackToFutureAdapter.Completer<Result> completer;

    private WeatherCachePurgeTask purgeTask;
    public static void enqueue() {
        LibLog.log("WeatherCachePurgeWorker", "enqueue");
        // Runs every 15 minutes in debug mode and every 8 days otherwise; the constraints builder
        // sets no requirements.
        long intervalDuration = LibLog.debugMode ? 15L : 8L;
        TimeUnit intervalTimeUnit = LibLog.debugMode?TimeUnit.MINUTES:TimeUnit.DAYS;
        Constraints constraints = new Constraints.Builder()
                .build();

        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(WeatherCachePurgeWorker.class, intervalDuration, intervalTimeUnit)
                .addTag("weather_cache")
                .setConstraints(constraints)
                .build();

        // KEEP leaves an existing schedule of this name untouched, so repeated calls don't restart
        // the period.
        WorkManager.getInstance().enqueueUniquePeriodicWork("weather_cache", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public WeatherCachePurgeWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        LibLog.log("WeatherCachePurgeWorker", "startWork");
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Result>() {
            @Override
            public Object attachCompleter(@NonNull final CallbackToFutureAdapter.Completer<Result> completer) {
                HostApp.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored before the task starts so the finish listener can set the result.
                        WeatherCachePurgeWorker.this.completer = completer;
                        startPurgeTask();
                    }
                });
                return WeatherCachePurgeWorker.this;
            }
        });
    }

    private void startPurgeTask() {
        LibLog.log("WeatherCachePurgeWorker", "startTask");
        // A new task is built for each run and covers every location the location manager holds at
        // that moment.
        this.purgeTask = new WeatherCachePurgeTask();
        this.purgeTask.setLocations(HostApp.getInstance().getLocationManager().getLocations());
        // The listener is added before start() so the finish signal isn't missed; it reports
        // success without checking the task for an error.
        this.purgeTask.onFinishSignal.add(new LibEventListener() {
            @Override
            public void onEvent(Object e) {
                LibEvent event = (LibEvent) e;
                onFinished(event);

            }

            public void onFinished(LibEvent event) {
                LibLog.log("WeatherCachePurgeWorker", "finished");
                WeatherCachePurgeWorker.this.completer.set(Result.success());
            }
        });
        purgeTask.start();
    }
}
