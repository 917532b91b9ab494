/*
 * Connects the main screen's view to the shared main controller and forwards lifecycle to a
 * GuideController created in createView: onResume resumes guides, onPause suspends them, host
 * destruction disposes them. A count of open dialogs stops the stage's ticker on the first and
 * restarts it on the last close. The landscape organizer is opened for a result, which is passed
 * to the guides and, when a landscape id comes back, stored as home and loaded.
 */
package yo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import rs.lib.locale.LibStrings;

import yo.app.App;
import yo.app.R;
import yo.host.HostApp;
import yo.host.ui.landscape.LandscapeOrganizerActivity;
import yo.lib.android.BaseFragment;

/**
 * The main screen; it owns the back stack, and Back pops it before the activity handles it, and
 * runs the guides.
 */
public class MainFragment extends BaseFragment {
    private static final int REQUEST_LANDSCAPE_ORGANIZER = 1;
    public final BackStack backStack = new BackStack();
    private GuideController myGuideController;
    /**
     * Each onDialogOpen needs one onDialogClose: only the step from 0 to 1 stops the ticker and
     * only the step back to 0 restarts it.
     */
    private int myOpenDialogCount;

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        HostApp.getInstance().mainController.showApp(this, (ViewGroup) view);
        // A launch from the new-landscapes notification is marked by its intent category.
        myGuideController = new GuideController(this, getActivityIntent().hasCategory("new_landscapes_notification"));
        Button button = view.findViewById(R.id.landscape_button);
        button.setText(LibStrings.get("Landscape"));
        button.setOnClickListener(v -> myGuideController.onLandscapeButtonClick());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until createView has run; the first resume starts the due guide.
        if (myGuideController != null) myGuideController.resume();
    }

    @Override
    public void onPause() {
        if (myGuideController != null) myGuideController.suspend();
        super.onPause();
    }

    @Override
    public void onHostDestroy() {
        myGuideController.dispose();
    }

    public void showNewLandscapes() {
        myGuideController.showNewLandscapes();
    }

    public App getApp() {
        return HostApp.getInstance().mainController.getApp();
    }

    public Context getViewContext() {
        return getView().getContext();
    }

    public boolean isActivityDestroyed() {
        return getActivity() == null || getActivity().isDestroyed();
    }

    /**
     * A dialog over the screen stops the landscape's clock until the last one closes.
     */
    public void onDialogOpen() {
        if (myOpenDialogCount++ == 0) getApp().getView().screen.yoStage.getModel().ticker.stop();
    }

    public void onDialogClose() {
        // Restarts only when the count returns to 0 and the stage has a landscape: after two
        // opens, the first close leaves 1 and the second reaches 0.
        if (--myOpenDialogCount == 0 && getApp().getView().screen.yoStage.getLandscape() != null) {
            getApp().getView().screen.yoStage.getModel().ticker.start();
        }
    }

    @Override
    public boolean consumesBackPress() {
        return backStack.popItem();
    }

    /**
     * Opens the landscape organizer; args are its extras (extra_scroll_to_landscape,
     * extra_scroll_to_middle, extra_scroll_to_selected).
     */
    public void openLandscapeOrganizer(Bundle args) {
        startActivityForResult(new Intent(getActivity(), LandscapeOrganizerActivity.class).putExtras(args), REQUEST_LANDSCAPE_ORGANIZER);
    }

    /**
     * The landscape chosen in the organizer becomes the home location's and is loaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every organizer result, cancel included, so a waiting photo landscape guide
        // learns that the organizer closed.
        if (requestCode == REQUEST_LANDSCAPE_ORGANIZER) myGuideController.onLandscapeOrganizerClosed(resultCode != Activity.RESULT_OK);
        // Only an OK result with data changes the home landscape.
        if (requestCode != REQUEST_LANDSCAPE_ORGANIZER || resultCode != Activity.RESULT_OK || data == null) return;
        String landscapeId = data.getStringExtra(LandscapeOrganizerActivity.EXTRA_LANDSCAPE_ID);
        if (landscapeId == null) return;
        // EXTRA_GLOBAL counts as true when the organizer leaves it out.
        HostApp.getInstance().getModel().setHomeLandscapeId(landscapeId, data.getBooleanExtra(LandscapeOrganizerActivity.EXTRA_GLOBAL, true));
        HostApp.getInstance().mainController.loadHomeLandscape();
    }
}
