/*
 * Runs a one-time rain check for umbrella reminders. enqueue() schedules it under the unique name
 * "weather_alerts" after a delay, once a network is connected, and cancel() drops it. When
 * WorkManager starts it, startWork() raises the static running flag and posts work through
 * HostApp. That work completes at once when reminders are off; otherwise it listens on the
 * RainNotificationController's onRainCheck signal and starts a weather load. The future stays
 * pending until that signal fires, and both exit paths clear running before setting the result.
 */
package yo.host.worker;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.TimeUnit;

import rs.lib.LibLog;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.util.LibAssert;

import yo.host.HostApp;
import yo.host.model.options.NotificationPrefs;
import yo.notification.RainNotificationController;

public class RainCheckWorker extends ListenableWorker {

    /**
     * Visible across threads; true from the start of startWork() until the result is set.
     */
    public static volatile boolean running;

    /**
     * Stored so the onRainCheck listener can complete the future handed out by startWork().
     */
    private CallbackToFutureAdapter.Completer<Result> completer;

    /**
     * Schedule a rain check work job.
     * @param delayMillis delay this number of milliseconds before run
     */
    public static void enqueue(long delayMillis) {
        LibLog.log("RainCheckWorker", "enqueue: %d", delayMillis);
        WorkManager workManager = WorkManager.getInstance();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(RainCheckWorker.class)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build();

        // KEEP ignores this request while work of the same name is still pending or running, so
        // the earlier delay stands: enqueue(60000) followed by enqueue(1000) still runs after
        // about 60 seconds.
        workManager.beginUniqueWork("weather_alerts", ExistingWorkPolicy.KEEP, request).enqueue();
    }

    public static void cancel() {
        LibLog.log("RainCheckWorker", "cancel");
        WorkManager.getInstance().cancelUniqueWork("weather_alerts");
    }

    public RainCheckWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        running = true;
        LibLog.log("RainCheckWorker", "startWork");
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Result>() {
            @Override
            public Object attachCompleter(@NonNull final CallbackToFutureAdapter.Completer<Result> completer) {
                HostApp.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the general and the umbrella reminder switch must be on; otherwise the work
                        // completes at once without loading weather.
                        boolean enabled = NotificationPrefs.isEnabled() && NotificationPrefs.isUmbrellaReminderEnabled();
                        LibAssert.check(enabled, "Notification disabled!");
                        if (!enabled) {
                            running = false;
                            completer.set(Result.success());
                            return;
                        }
                        RainCheckWorker.this.completer = completer;
                        RainNotificationController controller = HostApp.getInstance().getRainNotificationController();
                        controller.onRainCheck.add(new LibEventListener() {
                            @Override
                            public void onEvent(Object e) {
                                LibEvent event = (LibEvent) e;
                                onFinished(event);
                            }

                            public void onFinished(LibEvent event) {
                                // The listener removes itself first so later onRainCheck
                                // dispatches don't reach a finished run; the result is success
                                // whatever the event carries.
                                controller.onRainCheck.remove(this);
                                running = false;
                                RainCheckWorker.this.completer.set(Result.success());
                            }
                        });
                        // The listener is registered before the load starts, so a result
                        // dispatched during this call is still caught.
                        controller.loadWeatherAndCheckForRain();
                    }
                });
                return RainCheckWorker.this;
            }
        });
    }
}
