package yo.activity;

import android.os.Bundle;

import java.util.List;

import rs.lib.display.DisplayObject;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import yo.activity.guide.DisposableGuide;
import yo.activity.guide.Guide;
import yo.activity.guide.GuideHost;
import yo.activity.guide.LandscapeCollectionGuide;
import yo.activity.guide.NewLandscapesGuide;
import yo.activity.guide.PhotoLandscapeGuide;
import yo.activity.guide.SaleGuide;
import yo.activity.guide.TimeSwipeGuide;
import yo.app.ui.tutorial.Tutorial;
import yo.host.HostApp;
import yo.host.model.options.GeneralOptions;
import yo.host.model.options.GuideOptions;
import yo.host.model.options.LandscapePrefs;
import yo.host.model.options.PromoOptions;

/**
 * The main screen's guides, one at a time: it starts the first that is due and, when that one
 * finishes, the next. Opened from the new-landscapes notification, the screen shows the
 * new-landscapes dialog first. The time-swipe tutorial runs until it is complete, and the
 * landscape collection hint follows it; then come the sale, when its time has come and there is
 * a discount, and the photo landscape guide, when its time has come.
 */
public class GuideController implements GuideHost {
    private final MainFragment myFragment;
    private boolean myIsNewLandscapesPending;
    private boolean myIsStarted;
    private Guide myGuide;
    private final LibEventListener<LibEvent> myFinishListener = e -> onGuideFinish();

    public GuideController(MainFragment fragment, boolean newLandscapes) {
        myFragment = fragment;
        myIsNewLandscapesPending = newLandscapes;
    }

    @Override
    public MainFragment getFragment() {
        return myFragment;
    }

    @Override
    public MainController getController() {
        return HostApp.getInstance().mainController;
    }

    public void resume() {
        if (myIsStarted) {
            if (myGuide != null) myGuide.resume();
            return;
        }
        myIsStarted = true;
        startGuide(createDueGuide());
    }

    public void suspend() {
        if (myGuide != null) myGuide.suspend();
    }

    public void dispose() {
        if (myGuide == null) return;
        myGuide.onFinish.remove(myFinishListener);
        myGuide.dispose();
        myGuide = null;
    }

    /**
     * The new-landscapes notification, tapped while the screen is open: the guide that runs gives
     * way to the new-landscapes dialog.
     */
    public void showNewLandscapes() {
        dispose();
        myIsNewLandscapesPending = true;
        myIsStarted = false;
        resume();
    }

    /**
     * The main screen's Landscape button opens the landscape organizer; while the photo landscape
     * guide's tutorial asks for that tap, the tap is the tutorial's action.
     */
    public void onLandscapeButtonClick() {
        List<DisplayObject> tutorials = getController().getApp().getView().screen.getUi().getTutorialContainer().getChildren();
        if (myGuide instanceof PhotoLandscapeGuide && !tutorials.isEmpty()) ((Tutorial) tutorials.get(tutorials.size() - 1)).action();
        else myFragment.openLandscapeOrganizer(new Bundle());
    }

    /**
     * The photo landscape guide waits for the organizer it opened to close.
     */
    public void onLandscapeOrganizerClosed(boolean canceled) {
        if (myGuide instanceof PhotoLandscapeGuide) ((PhotoLandscapeGuide) myGuide).onClosed(canceled);
    }

    private Guide createDueGuide() {
        if (myIsNewLandscapesPending) {
            myIsNewLandscapesPending = false;
            LandscapePrefs.putBoolean("new_landscapes_notification_pending", false);
            NewLandscapesGuide guide = new NewLandscapesGuide(this);
            guide.showDialog = true;
            return guide;
        }
        if (!GeneralOptions.isTutorialComplete()) return new TimeSwipeGuide(this);
        if (PromoOptions.isDue(PromoOptions.SALE) && HostApp.getInstance().getSaleManager().getDiscountPercent() > 0) {
            return new SaleGuide(this);
        }
        if (GuideOptions.isDue(GuideOptions.PHOTO_LANDSCAPE)) return new PhotoLandscapeGuide(this);
        return null;
    }

    private void startGuide(Guide guide) {
        myGuide = guide;
        if (guide == null) return;
        guide.onFinish.add(myFinishListener);
        guide.start();
    }

    private void onGuideFinish() {
        Guide guide = myGuide;
        guide.onFinish.remove(myFinishListener);
        if (guide instanceof DisposableGuide) guide.dispose();
        startGuide(guide instanceof TimeSwipeGuide ? new LandscapeCollectionGuide(this) : createDueGuide());
    }
}
