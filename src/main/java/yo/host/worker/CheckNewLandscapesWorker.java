/*
 * Runs once per enqueue as unique work named "new_landscapes". doWork reads the saved showcase and
 * counts the new landscapes. Only when there are some and the preference allows it does it post
 * the notification and set the pending flag in LandscapePrefs. It reports success in every case,
 * so WorkManager never retries it.
 */
package yo.host.worker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import rs.lib.LibLog;
import rs.lib.locale.LibStrings;

import yo.activity.MainActivity;
import yo.app.R;
import yo.host.model.options.LandscapePrefs;
import yo.host.model.options.NotificationPrefs;
import yo.lib.model.landscape.api.model.ServerLandscapeInfo;
import yo.lib.model.landscape.cache.GroupEntity;
import yo.lib.model.landscape.cache.ShowcaseWithGroups;
import yo.lib.model.repository.YoRepository;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

/**
 * Compares the saved showcase with what the user has been told. When it holds landscapes not
 * told about yet and the new-landscapes notification is on, it posts that notification and
 * marks it pending; a tap opens the main screen with the new-landscapes dialog (the intent has
 * the category "new_landscapes_notification").
 */
public class CheckNewLandscapesWorker extends Worker {
    /**
     * Serves as both the notification id and the PendingIntent request code, so a repeat post
     * replaces the earlier notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 36;
    private static final String CHANNEL_ID = "new_landscapes";

    public static void enqueue() {
        LibLog.log("CheckNewLandscapesWorker", "enqueue");
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CheckNewLandscapesWorker.class)
                .addTag("new_landscapes")
                .build();
        // KEEP leaves a request that is already pending or running in place and drops this one.
        WorkManager.getInstance().enqueueUniqueWork("new_landscapes", ExistingWorkPolicy.KEEP, request);
    }

    public CheckNewLandscapesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        ShowcaseWithGroups showcase = YoRepository.geti().getShowcaseRepository().retrieveShowcase();
        // With no saved showcase the count is zero, so nothing is posted before a first showcase
        // has been saved.
        int count = showcase == null ? 0 : countNewLandscapes(showcase);
        boolean enabled = NotificationPrefs.isNewLandscapeNotificationEnabled();
        LibLog.logFormat("CheckNewLandscapesWorker", "doWork: new landscapes %d, notification enabled=%b", count, enabled);
        // Both conditions must hold; with the notification off, the count is only logged and the
        // pending flag stays as it was.
        if (count != 0 && enabled) {
            showNotification(getApplicationContext());
            LandscapePrefs.putBoolean("new_landscapes_notification_pending", true);
        }
        return Result.success();
    }

    /**
     * As the new-landscapes dialog counts them: every landscape of a new group not told about,
     * and the new landscapes not told about of the other groups.
     */
    private static int countNewLandscapes(ShowcaseWithGroups showcase) {
        LandscapeInfoCollection infos = LandscapeInfoCollection.geti();
        int count = 0;
        for (GroupEntity group : showcase.groups) {
            // A new group not yet told about counts in full, without looking at its landscapes'
            // own flags; for example, such a group of 5 landscapes adds 5.
            if (group.localInfo.isNew && !group.localInfo.isNotified) {
                count += group.serverInfo.landscapes.size();
                continue;
            }
            for (ServerLandscapeInfo landscape : group.serverInfo.landscapes) {
                // Landscape info is keyed by the photo landscape URL built from the server id, the
                // same key markNew uses when it flags a landscape new.
                LandscapeInfo info = infos.get(LandscapeServer.resolvePhotoLandscapeUrl(Integer.toString(landscape.id)));
                // A landscape with no local info is not counted.
                if (info != null && info.isNew() && !info.isNotified()) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void showNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = LibStrings.get("New landscapes added");
        // Channels exist only from Android O on; creating one whose id already exists leaves a
        // single channel, so this can repeat on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // An open main screen is brought forward and takes the intent (MainActivity.onNewIntent).
        Intent intent = new Intent(context, MainActivity.class).addCategory("new_landscapes_notification")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent with this intent, and
        // FLAG_IMMUTABLE keeps the intent from being filled in by others.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_new_landscapes)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
