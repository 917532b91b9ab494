/*
 * Exercises the main screen's guides: the sale promo dialog, the photo-landscape dialog and its
 * tutorial, the time-swipe tutorial, the landscape collection hint, and the new-landscapes dialog
 * reached from a notification. Each test sets options, starts MainActivity and reads dialogs,
 * tutorials and hints through Robolectric shadows and the app view's containers. The guides follow
 * one another, so most tests mark the tutorial complete to reach the later ones. touch, idle and
 * waitFor turn touches and looper draining into synchronous steps. tearDown resets the paid
 * license and stops any FileServer a test started.
 */
package yo.activity.guide;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import rs.lib.display.DisplayObject;
import rs.lib.task.Task;
import yo.activity.MainActivity;
import yo.app.App;
import yo.app.AppView;
import yo.app.R;
import yo.app.ui.tutorial.Tutorial;
import yo.app.view.hint.Hint;
import yo.host.HostApp;
import yo.host.model.options.GeneralOptions;
import yo.host.model.options.GuideOptions;
import yo.host.model.options.LandscapePrefs;
import yo.host.model.options.Options;
import yo.host.model.options.PromoOptions;
import yo.host.ui.landscape.LandscapeOrganizerActivity;
import yo.host.worker.CheckNewLandscapesWorker;
import yo.lib.model.repository.YoRepository;
import yo.lib.model.server.LandscapeServer;
import yo.lib.model.server.YoServer;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;
import yo.stub.billing.PaidLicense;
import yo.stub.server.FileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yo.host.ui.landscape.repository.LandscapeViewItemRepositoryTest.SHOWCASE_1;
import static yo.host.ui.landscape.repository.LandscapeViewItemRepositoryTest.SHOWCASE_2;

@RunWith(RobolectricTestRunner.class)
public class GuidesTest {
    /**
     * Folder that the notification tests serve; serveAndUpdate writes showcase.json into it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Set only by the notification tests, which is why tearDown checks it for null.
     */
    private FileServer server;

    @After
    public void tearDown() {
        // PaidLicense.set is a static call, so the flag is reset here to keep the next test from
        // starting with the full version.
        PaidLicense.set(false);
        if (server != null) server.stop();
    }

    @Test
    public void saleRemindMeLaterDoublesTheDelayAndTheFullVersionGetsTheAlreadyPurchasedNotice() {
        // With the tutorial done and a 30 percent discount in the options, start shows the sale
        // dialog, whose title carries the percent.
        setTutorialComplete();
        Options.getEditor().putString("sale_discount_percent", "30").apply();
        start(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sale! 30% off", ((TextView) dialog.findViewById(R.id.sale)).getText().toString());

        long delay = PromoOptions.getDelay(PromoOptions.SALE);
        long now = GeneralOptions.now();
        // Cancelling is the remind-me-later path. A delay d becomes 2d, and the next time is at
        // least the time read before the cancel plus d.
        dialog.cancel();
        idle();
        assertEquals(2 * delay, PromoOptions.getDelay(PromoOptions.SALE));
        assertTrue(PromoOptions.getNextTime(PromoOptions.SALE) >= now + delay);

        PaidLicense.set(true);
        // A next time of 0 makes the sale due again. With the paid license it gives the
        // already-purchased toast instead of the dialog.
        PromoOptions.setNextTime(PromoOptions.SALE, 0);
        start(new Intent());
        assertEquals("Full Version is already purchased", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoLandscapeAddShowsTheTutorialAndItsSkipWithTheReminderDoublesTheInterval() {
        setTutorialComplete();
        App app = start(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The add button of the photo-landscape dialog hands over to a tutorial that points at the
        // Landscape button.
        dialog.findViewById(R.id.add_button).performClick();
        idle();
        List<DisplayObject> tutorials = app.getView().screen.getUi().getTutorialContainer().getChildren();
        assertEquals("Tap \"Landscape\" button to open landscapes drawer", ((Tutorial) tutorials.get(0)).getText());

        long interval = GuideOptions.getInterval(GuideOptions.PHOTO_LANDSCAPE);
        // A tap with no movement (dx 0) skips the tutorial. Skipping doubles the guide's interval
        // and leaves the guide not due.
        touch(app.getView(), 0);
        assertTrue(tutorials.isEmpty());
        assertEquals(2 * interval, GuideOptions.getInterval(GuideOptions.PHOTO_LANDSCAPE));
        assertFalse(GuideOptions.isDue(GuideOptions.PHOTO_LANDSCAPE));
    }

    @Test
    public void photoLandscapeAddThenTheLandscapeButtonOpensTheOrganizerWhoseCloseFinishesTheGuide() {
        setTutorialComplete();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_button).performClick();
        idle();
        long interval = GuideOptions.getInterval(GuideOptions.PHOTO_LANDSCAPE);
        // Clicking the actual landscape button removes the tutorial and starts the organizer for a
        // result, with the gallery-and-camera discovery extra set.
        activity.findViewById(R.id.landscape_button).performClick();
        idle();
        assertTrue(activity.getFragment().getApp().getView().screen.getUi().getTutorialContainer().getChildren().isEmpty());
        Intent organizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(organizer.getBooleanExtra("extra_gallery_and_camera_buttons_discovery", false));

        // closed with a landscape: the guide finishes with its reminder
        shadowOf(activity).receiveResult(organizer, Activity.RESULT_OK, new Intent().putExtra(LandscapeOrganizerActivity.EXTRA_LANDSCAPE_ID, "park"));
        // Lets the received result be handled before the interval is read.
        idle();
        assertEquals(2 * interval, GuideOptions.getInterval(GuideOptions.PHOTO_LANDSCAPE));
        assertFalse(GuideOptions.isDue(GuideOptions.PHOTO_LANDSCAPE));
    }

    @Test
    public void timeSwipeTutorialStartsAfterFiveSecondsAndItsSwipeCompletesTheGuide() {
        App app = start(new Intent());
        List<DisplayObject> tutorials = app.getView().screen.getUi().getTutorialContainer().getChildren();
        // 4800 ms is short of the five-second start, so no tutorial shows yet. Another 300 ms
        // passes the start and one tutorial appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
        assertTrue(tutorials.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, tutorials.size());

        // A 200 px horizontal move makes the touch a swipe, which ends the tutorial and marks the
        // tutorial complete in the options.
        touch(app.getView(), 200);
        assertTrue(tutorials.isEmpty());
        assertTrue(GeneralOptions.isTutorialComplete());
        // the guide finished: the next one, the landscape collection hint, shows
        assertEquals(1, app.getView().screen.getHud().getHintLayer().getChildren().size());
    }

    @Test
    public void landscapeCollectionHintFollowsTheTutorialAndItsGuideCompletesWhenItFinishes() {
        App app = start(new Intent());
        // The tutorial is marked complete only after the screen has started, and the idle lets the
        // screen show the collection hint.
        setTutorialComplete();
        idle();
        List<DisplayObject> hints = app.getView().screen.getHud().getHintLayer().getChildren();
        assertEquals("Landscape collection", ((Hint) hints.get(0)).getText());

        touch(app.getView(), 0);
        assertTrue(hints.isEmpty());
        // the guide completed: the next one, the photo landscape dialog, shows
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGuideWaitsForItsTimeAndTheSaleForADiscount() {
        setTutorialComplete();
        // With the photo guide's next time set to -1 and the sale due only a minute from now,
        // starting the screen shows no dialog.
        GuideOptions.setNextTime(GuideOptions.PHOTO_LANDSCAPE, -1);
        PromoOptions.setNextTime(PromoOptions.SALE, GeneralOptions.now() + 60000);
        Options.getEditor().putString("sale_discount_percent", "30").apply();
        start(new Intent());
        assertNull(ShadowDialog.getLatestDialog());

        // The sale is now due, but a zero discount still keeps its dialog from showing.
        PromoOptions.setNextTime(PromoOptions.SALE, 0);
        Options.getEditor().putString("sale_discount_percent", "0").apply();
        start(new Intent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDestroyedScreenDisposesItsTimeSwipeGuideAndTheNextScreenRunsItsOwn() {
        // A screen that is built and fully destroyed first must not leave its time-swipe guide
        // behind. The next screen's own guide adds exactly one tutorial after 5100 ms.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        App app = start(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(1, app.getView().screen.getUi().getTutorialContainer().getChildren().size());
    }

    @Test
    public void newLandscapesDialogFromTheNotificationPicksOneAndOpensTheOrganizerScrolledToIt() throws Exception {
        server = new FileServer(temp.getRoot());
        YoServer.setUrl(server.getUrl());
        // Two updates in turn give the repository a known showcase and then a newer one, which is
        // where the new items come from.
        serveAndUpdate(SHOWCASE_1);
        serveAndUpdate(SHOWCASE_2);
        LandscapePrefs.putBoolean("new_landscapes_notification_pending", true);
        // The category marks a launch from the notification. With the pending flag set, the
        // new-landscapes dialog opens and the flag is cleared.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().addCategory("new_landscapes_notification")).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView categories = dialog.findViewById(R.id.categories);
        // The categories list fills after setup, so this waits until both rows are bound.
        waitFor(() -> categories.getChildCount() == 2);
        assertFalse(LandscapePrefs.getBoolean("new_landscapes_notification_pending", true));
        // the new group "Seas" and the new landscape of a known group, "Fuji", in "Landscapes"
        assertEquals("Landscapes", ((TextView) categories.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Seas", ((TextView) categories.getChildAt(1).findViewById(R.id.title)).getText().toString());

        ((RecyclerView) categories.getChildAt(1).findViewById(R.id.list)).getChildAt(0).performClick();
        // Picking the first landscape of Seas closes the dialog. The following tap on the app view
        // leads to the organizer, scrolled to that landscape and not to the middle.
        idle();
        assertFalse(dialog.isShowing());
        touch(activity.getFragment().getApp().getView(), 0);
        Intent organizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The expected scroll target is the photo landscape URL for id 201, the item that was
        // picked.
        String coast = LandscapeServer.resolvePhotoLandscapeUrl("201");
        assertEquals(coast, organizer.getStringExtra("extra_scroll_to_landscape"));
        assertFalse(organizer.getBooleanExtra("extra_scroll_to_middle", true));
        // After the dialog, both the second showcase group and the landscape with id 102 are
        // marked notified.
        assertTrue(YoRepository.geti().getShowcaseRepository().getShowcase().groups.get(1).localInfo.isNotified);
        assertTrue(LandscapeInfoCollection.geti().get(LandscapeServer.resolvePhotoLandscapeUrl("102")).isNotified());
    }

    @Test
    public void theNotificationBringsTheOpenScreenForwardAndItsTimeSwipeGuideGivesWayToTheDialog() throws Exception {
        server = new FileServer(temp.getRoot());
        YoServer.setUrl(server.getUrl());
        serveAndUpdate(SHOWCASE_1);
        serveAndUpdate(SHOWCASE_2);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the worker once through WorkManager. It posts one notification, whose content
        // intent the test then reads.
        WorkManager.getInstance().enqueue(OneTimeWorkRequest.from(CheckNewLandscapesWorker.class));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) screen.get().getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() == 1);
        Intent tap = shadowOf(notifications.getNotification(CheckNewLandscapesWorker.NOTIFICATION_ID).contentIntent).getSavedIntent();
        // the system hands the intent to the open screen (onNewIntent) instead of a second one
        int forward = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(forward, tap.getFlags() & forward);
        // newIntent delivers the tap to the existing controller's activity, as the system would
        // through onNewIntent.
        screen.newIntent(tap);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView categories = dialog.findViewById(R.id.categories);
        waitFor(() -> categories.getChildCount() == 2);

        // when the dialog closes, a new time-swipe guide runs its tutorial
        dialog.cancel();
        // Cancelling the dialog starts a new time-swipe guide, and 5100 ms passes its five-second
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        App app = HostApp.getInstance().mainController.getApp();
        assertEquals(1, app.getView().screen.getUi().getTutorialContainer().getChildren().size());
    }

    /**
     * Overwrites the same showcase.json on each call, then starts the repository's update task and
     * blocks until it reports finished.
     */
    private void serveAndUpdate(String showcase) throws Exception {
        Files.write(new File(temp.getRoot(), "showcase.json").toPath(), showcase.getBytes("UTF-8"));
        Task task = YoRepository.geti().getShowcaseRepository().requestUpdateTask();
        task.start();
        waitFor(task::isFinished);
    }

    /**
     * Marks the first-run tutorial complete, which the time-swipe swipe would otherwise do, and
     * applies the options editor.
     */
    private static void setTutorialComplete() {
        GeneralOptions.setTutorialComplete(true);
        Options.getEditor().apply();
    }

    /**
     * Each call builds and sets up a new MainActivity with the intent, drains the looper, then
     * returns the host's App as it stands after that start.
     */
    private static App start(Intent intent) {
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return HostApp.getInstance().mainController.getApp();
    }

    /**
     * A touch on the app's view that moves dx px: a tap or a swipe.
     */
    private static void touch(AppView view, float dx) {
        // Down at (10,10) and up at (10+dx,10), both at time 0, so the view sees a horizontal
        // travel of exactly dx.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 200 rounds of draining the looper and sleeping 10 ms, about 2 s. The final assert
     * makes a timeout fail the test instead of letting it continue.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
