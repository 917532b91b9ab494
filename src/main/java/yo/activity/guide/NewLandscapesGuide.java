/*
 * Tells the user that new landscapes were added and leads them into the landscape organizer. With
 * showDialog false, launch goes straight to a hint; otherwise a welcome dialog comes first. In
 * that dialog the OK button, a cancel, or a landscape picked in the shared NewLandscapeViewModel
 * records a landscape id and scroll mode, then schedules the hint. The hint's action opens the
 * organizer on the home location, scrolled to the recorded landscape, and completes the guide.
 * myLandscapeId and myScrollToMiddle are written by the dialog paths and read later inside that
 * posted action.
 */
package yo.activity.guide;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.List;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.collection.LibCollections;
import rs.lib.locale.LibStrings;

import yo.app.R;
import yo.host.ui.landscape.LandscapeCategory;
import yo.host.ui.landscape.LandscapeItem;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;

public class NewLandscapesGuide extends Guide {
    /**
     * Set by the creator before launch; chooses between the welcome dialog and going straight to
     * the organizer hint.
     */
    public boolean showDialog = false;
    private Button myOkButton;
    /**
     * Landscape for the organizer to scroll to; stays null when showDialog is false, since only
     * the dialog paths set it.
     */
    private String myLandscapeId;
    /**
     * Kept so doFinish can cancel a still-open dialog; the dismiss listener clears it.
     */
    private Dialog myDialog;
    private boolean myScrollToMiddle;

    public NewLandscapesGuide(GuideHost host) {
        super(host);
    }

    @Override
    protected void doStart() {
        super.doStart();
        LibLog.log("NewLandscapesGuide.doStart()");
    }

    @Override
    protected void doFinish() {
        super.doFinish();
        LibLog.log("NewLandscapesGuide.doFinish()");
        // myDialog is already null once the dismiss listener has run, so only a dialog that is
        // still open is cancelled here.
        if (myDialog != null) myDialog.cancel();
    }

    @Override
    protected void launch() {
        LibLog.log("NewLandscapesGuide.launch(), this.instant=" + instant);
        if (!showDialog) {
            scheduleOrganizerOpen();
            return;
        }
        showWelcomeDialog();
    }

    private void showWelcomeDialog() {
        LibLog.log("NewLandscapesGuide.openWelcomePhotoLandscapeCollectionsDialog()");
        Bundle bundle = new Bundle();
        LibAnalytics.getInstance().analytics.logEvent("new_landscapes_open_intern_notif", bundle);

        String title = LibStrings.get("New landscapes added");

        LayoutInflater inflater = LayoutInflater.from(host.getFragment().getViewContext());
        View v = inflater.inflate(R.layout.new_landscapes_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getFragment().getActivity());
        builder.setView(v).setTitle(title).setCancelable(true);
        Dialog dialog = builder.create();
        myOkButton = v.findViewById(R.id.ok_button);
        // The OK button starts disabled and is enabled only once the view model has a category
        // list, either already present on show or on a later change.
        myOkButton.setEnabled(false);
        myOkButton.setText(LibStrings.get("Try"));
        myOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseNewLandscape();
                dialog.dismiss();
            }
        });
        FragmentManager fm = host.getFragment().getFragmentManager();
        // Without a FragmentManager the dialog is never shown and the guide is not finished here;
        // in debug mode this throws instead of only logging.
        if (fm == null) {
            if (LibLog.debugMode) throw new IllegalStateException("FragmentManager null in NewLandscapesGuide");
            LibLog.logError("FragmentManager null in NewLandscapesGuide");
            return;
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                LibLog.log("NewLandscapesGuide, dialog.onDismiss()");
                // Once the guide has finished, a late dismiss does nothing, so finish is not
                // reached twice.
                if (finished) return;
                Fragment fragment = fm.findFragmentById(R.id.fragment_container);
                // Removes whatever fragment sits in the container; the state-loss commit lets this
                // run even after the activity has saved its state.
                if (fragment != null) fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                // Cleared before finish so doFinish does not cancel this already dismissed dialog.
                myDialog = null;
                finish();
            }
        });

        // A cancel, such as the back key, takes the default landscape just as the OK button does;
        // Android then dismisses the dialog, so the dismiss listener finishes the guide.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                if (finished) return;
                chooseNewLandscape();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LibLog.log("NewLandscapesGuide, dialog.onShow()");
                // When the activity is already gone the observers are not attached; the state is
                // only reported to Crashlytics.
                if (host.getFragment().isActivityDestroyed()) {
                    com.crashlytics.android.Crashlytics.logException(new IllegalStateException("dialog.onShow() called after parent Activity destroyed"));
                    return;
                }
                Fragment fragment = host.getFragment().getFragmentManager().findFragmentById(R.id.fragment_container);
                NewLandscapeViewModel model = ViewModelProviders.of(fragment).get(NewLandscapeViewModel.class);
                // Picking a landscape in the embedded fragment dismisses the dialog and records
                // that item's id before the organizer is scheduled.
                model.getSelectedLandscape().observe(fragment, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object item) {
                        onLandscapeSelected((LandscapeItem)item);
                    }

                    public void onLandscapeSelected(@Nullable LandscapeItem item) {
                        dialog.dismiss();

                        LandscapeCategory category;
                        myLandscapeId = item.id;

                        String categoryId = item.categoryId;
                        // Looks up a category in the model's current list with the given
                        // condition; the found category's id then decides whether the organizer
                        // scrolls to the middle.
                        category = LibCollections.find(model.getCategories().getValue(), new LibCollections.ItemCondition<LandscapeCategory>() {
                            @Override
                            protected boolean condition() {
                                return item.id.equals(categoryId);
                            }
                        });

                        myScrollToMiddle = category.id.equals("newww");
                        scheduleOrganizerOpen();
                    }
                });
                model.getCategories().observe(fragment, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object value) {
                        onCategoriesChanged((List<LandscapeCategory>)value);
                    }

                    public void onCategoriesChanged(@Nullable List<LandscapeCategory> list) {
                        myOkButton.setEnabled(true);
                    }
                });
                // Categories may already be loaded before the observer is attached; a null list
                // leaves the button disabled until the observer fires.
                List<LandscapeCategory> categories = model.getCategories().getValue();
                if (categories == null) return;
                myOkButton.setEnabled(true);
            }
        });
        myDialog = dialog;
        dialog.show();
    }

    /**
     * Used by the OK button and by cancel: takes the model's default landscape and always sets
     * scroll to middle.
     */
    private void chooseNewLandscape() {
        myLandscapeId = getSelectedLandscapeId();
        myScrollToMiddle = true;
        scheduleOrganizerOpen();
    }

    /**
     * Reads the NewLandscapeViewModel scoped to the fragment in the container, the same instance
     * the dialog observes, so that fragment must exist.
     */
    private String getSelectedLandscapeId() {
        Fragment fragment = host.getFragment().getFragmentManager().findFragmentById(R.id.fragment_container);
        NewLandscapeViewModel model = ViewModelProviders.of(fragment).get(NewLandscapeViewModel.class);
        return model.getDefaultLandscapeId();
    }

    /**
     * Posted to the app thread; a guide disposed before the post runs opens nothing.
     */
    private void scheduleOrganizerOpen() {
        getApp().thread.post(new Runnable() {
            @Override
            public void run() {
                if (isDisposed()) return;
                openOrganizer();
            }
        });
    }

    private void openOrganizer() {
        final yo.activity.MainFragment fragment = host.getFragment();
        yo.app.App app = fragment.getApp();

        LocationManager locationManager = yo.host.HostApp.getInstance().getModel().getLocationManager();
        String homeId = Location.ID_HOME;
        // The organizer is reached only with home selected: any other selected location is
        // replaced by home before the hint shows.
        if (!homeId.equals(locationManager.getSelectedId())) {
            app.selectLocation(Location.ID_HOME, true);
        }
        yo.app.view.hint.HintLayer hintLayer = app.getView().screen.getHud().getHintLayer();
        yo.app.view.hint.Hint newLandscapesView = new yo.app.view.hint.Hint(hintLayer);
        newLandscapesView.setText(LibStrings.get("New landscapes added"));

        newLandscapesView.kind = yo.app.view.hint.Hint.KIND_LANDSCAPE;
        // The hint action posts the organizer opening to the analytics main-thread controller and
        // calls complete right away, before that posted work runs.
        newLandscapesView.action = new Runnable() {
            @Override
            public void run() {
                LibAnalytics.getInstance().mainThreadController.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (isDisposed()) return;
                                                                        LibAnalytics.getInstance().analytics.logEvent("new_landscapes_open_organizer", null);

                                                                        LocationManager eventualLocationManager = yo.host.HostApp.getInstance().getModel().getLocationManager();
                                                                        // Uses resolveHomeId here, while the selection above
                                                                        // uses the ID_HOME constant.
                                                                        eventualLocationManager.markAllLandscapesNotified(eventualLocationManager.resolveHomeId());
                                                                        Bundle args = new Bundle();
                                                                        // Both fields are read when this posted work runs,
                                                                        // so they hold the values from the dialog path that
                                                                        // scheduled the hint; with no dialog the id is null
                                                                        // and scroll to middle is false.
                                                                        args.putString("extra_scroll_to_landscape", myLandscapeId);
                                                                        args.putBoolean("extra_scroll_to_middle", myScrollToMiddle);
                                                                        args.putBoolean("extra_scroll_to_selected", false);
                                                                        fragment.openLandscapeOrganizer(args);
                                                                    }
                                                                }
                );
                complete();
            }
        };
        newLandscapesView.show();
    }
}
