/*
 * Builds the organizer screen and redraws it from the view model's live data. Any change to the
 * landscape list or the merged state rebuilds all category rows, while a scroll target that
 * removes nothing only recolors the existing thumbnails. Scroll, dialog, permission, message,
 * navigation and result requests are carried out as they arrive. Taps, long presses, action-mode
 * buttons, dialog answers, permission grants, activity results, Back and the host's destruction
 * all go back to the view model. createView restores the view model's state before
 * TopSectionFragment is added, and the action mode's menu reads the mode state the view model
 * publishes.
 */
package yo.host.ui.landscape;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import rs.lib.locale.LibStrings;
import yo.app.R;
import yo.host.ui.landscape.cache.LandscapeCache;
import yo.host.ui.landscape.viewmodel.LandscapeOrganizerViewModel;
import yo.host.ui.landscape.viewmodel.state.ActionState;
import yo.host.ui.landscape.viewmodel.state.ChoiceDialogState;
import yo.host.ui.landscape.viewmodel.state.NavigationRequest;
import yo.host.ui.landscape.viewmodel.state.PermissionRequest;
import yo.host.ui.landscape.viewmodel.state.ScrollRequest;
import yo.host.ui.landscape.viewmodel.state.ui.ScrollTarget;
import yo.lib.android.BaseFragment;

/**
 * The organizer's screen: the top section, then the categories as rows of landscape thumbnails.
 * It shows the view model's state and hands the user's taps, Back and the results of the screens
 * it opens to the view model.
 */
public class LandscapeOrganizerFragment extends BaseFragment {
    /**
     * Menu ids of the selection action mode; onActionItemClicked maps ACTION_OPEN, ACTION_SHARE
     * and ACTION_DELETE to the open, share and delete calls on the view model.
     */
    private static final int ACTION_OPEN = 1;
    private static final int ACTION_SHARE = 2;
    private static final int ACTION_DELETE = 3;

    private LandscapeOrganizerViewModel viewModel;
    private ScrollView scrollView;
    private LinearLayout categoriesView;
    private View progress;
    /**
     * Set when startSupportActionMode opens the selection mode and reset in onDestroyActionMode;
     * updateActionMode checks it to decide whether to start, refresh or finish the mode.
     */
    private ActionMode actionMode;

    public LandscapeOrganizerFragment() {
        setTag("LandscapeOrganizerFragment");
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.landscape_organizer_fragment, container, false);
        scrollView = root.findViewById(R.id.scroll);
        categoriesView = root.findViewById(R.id.categories);
        progress = root.findViewById(R.id.progress);
        setActivityTitle(LibStrings.get("Landscapes"));
        // Scoped to this fragment through ViewModelProviders, so the same view model and its live
        // data survive a configuration change and a re-created view picks up their current values.
        viewModel = ViewModelProviders.of(this).get(LandscapeOrganizerViewModel.class);
        // before TopSectionFragment builds its view, which reads the view model's state
        viewModel.onRestoreState(getArguments(), savedInstanceState);
        // The child fragment manager keeps TopSectionFragment across re-creation, so it is added
        // only when absent; commitNow adds it at once rather than in a later pass.
        if (getChildFragmentManager().findFragmentById(R.id.top_section) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.top_section, new TopSectionFragment()).commitNow();
        }

        // Both the list and the merged state trigger a full rebuild, because either can change
        // rows, titles or the Restore button.
        viewModel.getLandscapes().observe(this, value -> showCategories());
        viewModel.getMergedState().observe(this, value -> showCategories());
        viewModel.getScrollTarget().observe(this, this::onScrollTarget);
        viewModel.getScrollRequest().observe(this, this::scrollTo);
        // A bare scroll position is a row index; it becomes a request for that row's first item.
        viewModel.getScrollPosition().observe(this, index -> scrollTo(new ScrollRequest(index, 0)));
        viewModel.getContentState().observe(this, state -> progress.setVisibility(state.busy ? View.VISIBLE : View.GONE));
        viewModel.getModeState().observe(this, this::updateActionMode);
        viewModel.getDialogState().observe(this, this::showDeleteConfirmation);
        viewModel.getPermissionDialog().observe(this, this::showPremiumDialog);
        viewModel.getPermissionRequest().observe(this, this::requestPermission);
        // A message of kind 0 is shown as a long toast and any other kind as a short one.
        viewModel.getMessageState().observe(this, message -> Toast.makeText(getActivity(), message.text, message.kind == 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
        viewModel.getNavigationRequest().observe(this, this::navigate);
        // The result intent carries the chosen landscape's id and, in EXTRA_GLOBAL, the result's
        // fromCategorySwitch flag.
        viewModel.getResultState().observe(this, result -> finishWithResult(result.resultCode,
                new Intent().putExtra(LandscapeOrganizerActivity.EXTRA_LANDSCAPE_ID, result.landscapeId)
                        .putExtra(LandscapeOrganizerActivity.EXTRA_GLOBAL, result.fromCategorySwitch)));

        // Loads only when the view model holds no list yet, so a re-created view reuses the list
        // already loaded; retryLoadIfNeeded still runs on every view creation.
        if (viewModel.getLandscapes().getValue() == null) viewModel.refreshLandscapes();
        viewModel.retryLoadIfNeeded();
        return root;
    }

    /**
     * Removes every row and inflates a fresh row per category and a fresh view per item, so scroll
     * offsets inside rows are not kept.
     */
    private void showCategories() {
        List<LandscapeCategory> categories = viewModel.getLandscapes().getValue();
        categoriesView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (LandscapeCategory category : categories) {
            View row = inflater.inflate(R.layout.landscape_category, categoriesView, false);
            ((TextView) row.findViewById(R.id.title)).setText(category.title);
            // Only categories that need a permission show the Restore link, and a tap on it goes
            // to the view model.
            if (category.needsPermission) {
                TextView restore = row.findViewById(R.id.restore);
                restore.setText(LibStrings.get("Restore"));
                restore.setVisibility(View.VISIBLE);
                restore.setOnClickListener(v -> viewModel.onRestoreClick());
            }
            LinearLayout itemsView = row.findViewById(R.id.items);
            for (int i = 0; i < category.items.size(); i++) {
                itemsView.addView(createItemView(inflater, itemsView, i, category.items.get(i)));
            }
            categoriesView.addView(row);
        }
    }

    private View createItemView(LayoutInflater inflater, ViewGroup parent, final int position, final LandscapeItem item) {
        View view = inflater.inflate(R.layout.landscape_item, parent, false);
        // The item is kept as the view's tag so updateItemView can recolor the view from the
        // item's selected flag without the list.
        view.setTag(item);
        TextView title = view.findViewById(R.id.title);
        title.setText(item.title);
        title.setVisibility(item.title == null ? View.GONE : View.VISIBLE);
        // Items without a thumbnail URL keep whatever image the layout gives.
        if (item.thumbnailUrl != null) {
            LandscapeCache.getInstance().getImageLoader().load(item.thumbnailUrl).into((ImageView) view.findViewById(R.id.thumbnail));
        }
        updateItemView(view);
        // The position passed on is the item's index inside its own row, not in the whole list.
        view.setOnClickListener(v -> viewModel.onItemClicked(position, item));
        view.setOnLongClickListener(v -> viewModel.onItemLongClicked(position, item));
        return view;
    }

    private void updateItemView(View view) {
        // Selected items get the first background color, all others the second.
        view.setBackgroundColor(((LandscapeItem) view.getTag()).selected ? 0xFFFF8F00 : 0xFF5C8FD6);
    }

    private void onScrollTarget(ScrollTarget target) {
        // A removal may leave views for items that no longer exist, so the rows are rebuilt;
        // otherwise each existing item view is only recolored, which keeps the scroll positions.
        if (target.removed) {
            showCategories();
            return;
        }
        for (int i = 0; i < categoriesView.getChildCount(); i++) {
            ViewGroup itemsView = categoriesView.getChildAt(i).findViewById(R.id.items);
            for (int j = 0; j < itemsView.getChildCount(); j++) {
                updateItemView(itemsView.getChildAt(j));
            }
        }
    }

    /**
     * To the category's row and the item in it; a highlighted item comes to the row's middle.
     */
    private void scrollTo(final ScrollRequest request) {
        // Posted so the scroll runs after layout, when getTop and getLeft hold real values. A row
        // or item index past the current children is ignored.
        scrollView.post(() -> {
            if (request.categoryIndex >= categoriesView.getChildCount()) return;
            View row = categoriesView.getChildAt(request.categoryIndex);
            scrollView.scrollTo(0, row.getTop());
            HorizontalScrollView rowView = row.findViewById(R.id.row);
            ViewGroup itemsView = row.findViewById(R.id.items);
            if (request.itemIndex >= itemsView.getChildCount()) return;
            View item = itemsView.getChildAt(request.itemIndex);
            // Centering example: an item at left 600 and width 200 in a row 1000 wide gives 600 -
            // (1000 - 200) / 2 = 200, so the item sits at 400–600 on screen. An item at left 100
            // gives -300, which Math.max clamps to 0.
            int x = request.highlight ? item.getLeft() - (rowView.getWidth() - item.getWidth()) / 2 : item.getLeft();
            rowView.scrollTo(Math.max(0, x), 0);
        });
    }

    private void updateActionMode(ActionState state) {
        // An inactive state finishes an open mode. An active state starts the mode once and later
        // only invalidates it, so onPrepareActionMode re-reads the enable flags.
        if (!state.active) {
            if (actionMode != null) actionMode.finish();
        } else if (actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        } else {
            actionMode.invalidate();
        }
    }

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(0, ACTION_OPEN, 0, LibStrings.get("Open")).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, ACTION_SHARE, 0, LibStrings.get("Share")).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, ACTION_DELETE, 0, LibStrings.get("Delete")).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            ActionState state = viewModel.getModeState().getValue();
            // Open needs exactly one selected item and Share follows shareEnabled; Delete is left
            // enabled.
            menu.findItem(ACTION_OPEN).setEnabled(state.singleSelected);
            menu.findItem(ACTION_SHARE).setEnabled(state.shareEnabled);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case ACTION_OPEN:
                    viewModel.onOpenSelectedClick();
                    return true;
                case ACTION_SHARE:
                    viewModel.onShareClick();
                    return true;
                case ACTION_DELETE:
                    viewModel.onDeleteSelectedClick();
                    return true;
            }
            return false;
        }

        /**
         * Closed by the user or by the view model: the selection is cleared.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the field before clearing the selection makes both paths end the same way.
            // Closing by the user and finish() from updateActionMode each clear the selection
            // once.
            if (actionMode == null) return;
            actionMode = null;
            viewModel.clearSelection();
        }
    };

    /**
     * Deleting starts on OK.
     */
    private void showDeleteConfirmation(ChoiceDialogState state) {
        // States that are not visible show nothing; Cancel has no listener, so it only dismisses
        // the dialog.
        if (!state.visible) return;
        new AlertDialog.Builder(getActivity())
                .setMessage(state.message)
                .setPositiveButton(LibStrings.get("Delete"), (dialog, which) -> viewModel.onDeleteConfirmed())
                .setNegativeButton(LibStrings.get("Cancel"), null)
                .show();
    }

    private void showPremiumDialog(ChoiceDialogState state) {
        if (!state.visible) return;
        new AlertDialog.Builder(getActivity())
                .setMessage(LibStrings.get("This landscape is in the full version"))
                .setPositiveButton(LibStrings.get("Unlock"), (dialog, which) -> viewModel.onUnlockRequested())
                .setNegativeButton(LibStrings.get("Cancel"), null)
                .show();
    }

    private void requestPermission(PermissionRequest request) {
        // The rationale is shown as a toast before the system request. The request code comes back
        // in onRequestPermissionsResult.
        Toast.makeText(getActivity(), request.rationale, Toast.LENGTH_LONG).show();
        requestPermissions(new String[]{request.permission}, request.requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked; a denial or an empty result from a cancelled request
        // reaches no view-model call.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            viewModel.onPermissionGranted(requestCode);
        }
    }

    /**
     * Type 4 picks a file to import (result 4), 6 shares the files (result 6), 10 opens the page.
     */
    private void navigate(NavigationRequest request) {
        // The request codes equal the types, so onActivityResult hands them back to the view model
        // unchanged; type 10 expects no result.
        if (request.type == 4) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), 4);
        } else if (request.type == 6) {
            // The extras from the request carry what is shared, and the read grant lets the
            // receiving app open the content URIs.
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/octet-stream").putExtras(request.extras)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, LibStrings.get("Share")), 6);
        } else if (request.type == 10) {
            startActivity(new Intent(Intent.ACTION_VIEW, request.uri));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        viewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view model is null when the view was never created, and then nothing is saved.
        if (viewModel != null) viewModel.saveState(outState);
    }

    @Override
    public boolean consumesBackPress() {
        // Back is consumed only when the view model handles it.
        return viewModel.onBackPressed();
    }

    @Override
    public void onHostDestroy() {
        viewModel.onDestroyFragment();
    }
}
