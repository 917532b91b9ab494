/*
 * Drives the landscape organizer screen. It keeps the screen's arguments, mirrors repository,
 * action and controller output into LiveData fields the UI observes, and turns user input into
 * navigation, dialogs, scrolls and a final LandscapeResult. Category data flows from
 * LandscapeViewItemRepository through itemsObserver into onItemsLoaded, which marks the selected
 * item, sets orientation and highlights, and posts a one-time auto-scroll. Item clicks, selection
 * requests and import results all end in navigateToLandscape, which may park the work in
 * pendingAction behind a choice dialog before selectLandscape and postResult run. onRestoreState
 * must run before most other methods because they read the state field it sets. A dispose
 * countdown, started when the fragment is hidden, sets _disposeTimeout unless the fragment is
 * shown or destroyed first.
 */
package yo.host.ui.landscape.viewmodel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rs.lib.LibAnalytics;
import rs.lib.LibFlags;
import rs.lib.LibLog;
import rs.lib.collection.LibCollections;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.locale.LibStrings;
import rs.lib.util.LibAssert;
import rs.lib.util.LibPermissions;
import rs.lib.util.LibTimer;

import yo.app.R;
import yo.host.HostApp;
import yo.host.model.LandscapeSettings;
import yo.host.settings.location.CityResolver;
import yo.host.ui.landscape.LandscapeArgs;
import yo.host.ui.landscape.LandscapeCategory;
import yo.host.ui.landscape.LandscapeItem;
import yo.host.ui.landscape.actions.LandscapeActions;
import yo.host.ui.landscape.actions.LandscapeController;
import yo.host.ui.landscape.importer.LandscapeImporter;
import yo.host.ui.landscape.repository.LandscapeViewItemRepository;
import yo.host.ui.landscape.repository.RepositoryResult;
import yo.host.ui.landscape.repository.ShowcaseViewItemRepository;
import yo.host.ui.landscape.viewmodel.state.ActionState;
import yo.host.ui.landscape.viewmodel.state.BusyState;
import yo.host.ui.landscape.viewmodel.state.ChoiceDialogState;
import yo.host.ui.landscape.viewmodel.state.LoadState;
import yo.host.ui.landscape.viewmodel.state.MessageState;
import yo.host.ui.landscape.viewmodel.state.NavigationRequest;
import yo.host.ui.landscape.viewmodel.state.PermissionRequest;
import yo.host.ui.landscape.viewmodel.state.ScrollRequest;
import yo.host.ui.landscape.viewmodel.state.ui.CategoryLoadResult;
import yo.host.ui.landscape.viewmodel.state.ui.EditState;
import yo.host.ui.landscape.viewmodel.state.ui.HintState;
import yo.host.ui.landscape.viewmodel.state.ui.LandscapeResult;
import yo.host.ui.landscape.viewmodel.state.ui.ScrollTarget;
import yo.host.ui.landscape.viewmodel.state.ui.SelectionRequest;
import yo.host.ui.landscape.viewmodel.state.ui.ShareInfo;
import yo.lib.android.platform.PlatformUtil;
import yo.lib.model.location.LocationManager;
import yo.lib.yogl.stage.landscape.LandscapeImportTask;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;
import yo.lib.yogl.util.IdValidator;

/**
 * As an AndroidViewModel it outlives fragment recreation, so the fields below carry selection,
 * dialog and restore progress across configuration changes.
 */
public class LandscapeOrganizerViewModel extends AndroidViewModel {
    /**
     * Set when a row of the choice dialog is tapped and cleared when the fragment is shown again.
     * While set, navigateToLandscape skips its warning dialog and confirmChoice keeps the
     * categoryChanged value computed by onChoiceSelected.
     */
    private boolean categorySwitching;
    /**
     * True when the last choice differs from the index chosen before it. It is computed in
     * onChoiceSelected or confirmChoice and read from outside.
     */
    public boolean categoryChanged;

    /**
     * Current screen arguments, replaced by onRestoreState and updateFromBundle. Most methods
     * dereference it without a null check.
     */
    private LandscapeArgs state;
    /**
     * False until the first onItemsLoaded finishes. Its value at the start of each load decides
     * whether categories other than "native" start collapsed (first load) or expanded (later
     * loads).
     */
    private boolean itemsLoaded;
    /**
     * Once true, onShowFragment no longer scrolls to the selected item. Attach and start set it as
     * well.
     */
    private boolean scrolledToSelected;

    /**
     * Item object for selectedLandscapeId. It is set by onItemsLoaded and setLandscapeSelected,
     * cleared on deselect, and filled lazily from repository results in getMergedState.
     */
    @Deprecated
    private LandscapeItem selectedItem;
    /**
     * Id of the chosen landscape. Null means the default item counts as selected, as in
     * isItemSelected.
     */
    private String selectedLandscapeId;
    /**
     * Index into getChoiceTitles: 0 is the location's own name and any other value is the second
     * title. onRestoreState starts it at 1 or 0.
     */
    public int selectedIndex = 0;

    private LandscapeViewItemRepository repository = new LandscapeViewItemRepository();

    /**
     * Set to BUSY while an import task runs and to IDLE after loads. It is also handed to the
     * controller as its busy state.
     */
    @NonNull private MutableLiveData<BusyState> _loadingState = new ObservableLiveData<>();
    /**
     * Showcase load state, mapped from the showcase repository's RepositoryResult. The retry
     * methods also force it to loading.
     */
    @NonNull private MutableLiveData<LoadState> _showcaseState = new ObservableLiveData<>();

    @NonNull private MutableLiveData<Boolean> _itemsReady = new ObservableLiveData<>();
    @NonNull private MutableLiveData<ScrollTarget> _scrollTarget = new ObservableLiveData<>();
    /**
     * Per-category change notices raised here. getMergedState merges them with the controller and
     * repository notices.
     */
    @NonNull private MutableLiveData<CategoryLoadResult> updateLiveData = new ObservableLiveData<>();

    @NonNull private MutableLiveData<LandscapeResult> _resultState = new ObservableLiveData<>();
    @NonNull private MutableLiveData<ShareInfo> _shareInfo = new ObservableLiveData<>();
    @NonNull private MutableLiveData<EditState> _editState = new ObservableLiveData<>();

    @NonNull private MutableLiveData<PermissionRequest> _permissionRequest = new ObservableLiveData<>();
    @NonNull private MutableLiveData<NavigationRequest> _navigationRequest = new ObservableLiveData<>();
    @NonNull private MutableLiveData<MessageState> _messageState = new ObservableLiveData<>();

    /**
     * Handed to the controller. Its active flag tells the click handlers whether multi-select mode
     * is on.
     */
    @NonNull private final MutableLiveData<ActionState> _actionState = new ObservableLiveData<>();
    /**
     * Delete confirmation dialog, driven by the controller.
     */
    @NonNull private final MutableLiveData<ChoiceDialogState> _dialogState = new ObservableLiveData<>();

    @NonNull private MutableLiveData<Integer> _scrollPosition = new ObservableLiveData<>();
    @NonNull private MutableLiveData<ScrollRequest> _scrollRequest = new ObservableLiveData<>();

    /**
     * Dialog for choosing between the location title and the second title. onChoose and
     * navigateToLandscape open it, and the choice methods update it.
     */
    @NonNull private MutableLiveData<ChoiceDialogState> _choiceDialog = new ObservableLiveData<>();
    /**
     * Deferred select-and-post-result work built by navigateToLandscape. confirmChoice runs it
     * once, or onChoiceSelected does when the dialog has no OK button; cancelChoice drops it.
     */
    private Runnable pendingAction;

    /**
     * True between beginRestore and onRestoringFinished. While set, onItemsLoaded skips its
     * auto-scroll and the next repository result in getMergedState reports the restore outcome.
     */
    private boolean restoring;
    @NonNull private MutableLiveData<HintState> _hintState = new ObservableLiveData<>();
    @NonNull private MutableLiveData<Boolean> _restoreDone = new ObservableLiveData<>();
    @NonNull private LandscapeActions actions;
    /**
     * Premium dialog state. It is set with true when a locked premium item is clicked and with
     * false by onUnlockRequested.
     */
    @NonNull private MutableLiveData<ChoiceDialogState> permissionDialog = new ObservableLiveData<>();
    @NonNull private MutableLiveData<BusyState> _createState = new ObservableLiveData<>();

    private LandscapeController controller;
    /**
     * Last clicked item, kept so applyPendingItem can scroll to it or clear its category's pending
     * flag after a direct navigation.
     */
    private LandscapeItem pendingItem;
    @NonNull
    private MutableLiveData<Boolean> _disposeTimeout = new ObservableLiveData<>();
    /**
     * Null whenever no dispose countdown is active.
     */
    private LibTimer disposeTimer;
    /**
     * Set once a selection request arrives. It is copied into the result, and while true it skips
     * the warning dialog in navigateToLandscape.
     */
    private boolean landscapeModified;
    /**
     * Set only by onLandscapeIdChanged and copied into every later result.
     */
    private boolean landscapeUnlocked;
    /**
     * Premium unlock status captured once in the constructor. shouldReloadFor compares it with the
     * live setting to detect a change since creation.
     */
    private final boolean premium;
    private Observer<RepositoryResult<List<LandscapeCategory>>> showcaseObserver;

    /**
     * 60000 ms in debug mode, 600000 ms otherwise.
     */
    public static final long DISPOSE_DELAY = LibLog.debugMode ? TimeUnit.MINUTES.toMillis(1)
        : TimeUnit.MINUTES.toMillis(10);

    public LandscapeOrganizerViewModel(@NonNull Application application) {
        super(application);
        // observeForever has no lifecycle owner, so this observer and the ones below stay
        // registered until onCleared removes them. Every change to the category list reruns
        // onItemsLoaded.
        repository.getCategoriesData().observeForever(itemsObserver);

        repository.getShowcaseRepository().getItemsData().observeForever(showcaseObserver = new Observer<RepositoryResult<List<LandscapeCategory>>>() {
            @Override
            public void onChanged(@Nullable RepositoryResult<List<LandscapeCategory>> result) {
                // Loading takes precedence over error, and a result that is neither counts as
                // loaded. onItemsLoaded repeats this mapping for the current value.
                LoadState state = result.isLoading() ? LoadState.loading()
                    : result.isError() ? LoadState.error()
                    : LoadState.loaded();
                _showcaseState.setValue(state);
            }
        });

        // The actions helper writes into this ViewModel's navigation, permission and message
        // LiveData, so its output reaches the UI through the same getters as the ViewModel's own.
        actions = new LandscapeActions(application);
        actions.setNavigationRequest(_navigationRequest);
        actions.setPermissionRequest(_permissionRequest);
        actions.setMessageState(_messageState);

        // Selection requests raised by actions end in onSelectionRequested.
        actions.getSelectionRequest().observeForever(selectionObserver);
        actions.setRepository(repository);

        controller = new LandscapeController();
        // Share output from the controller also travels through _navigationRequest.
        controller.setShareData(_navigationRequest);
        premium = HostApp.getInstance().getModel().getLandscapeSettings().isPremiumUnlocked();
    }

    @Override
    protected void onCleared() {
        // Undoes each forever-registration made in the constructor. It also cancels a running
        // delete task and any dispose countdown.
        actions.getSelectionRequest().removeObserver(selectionObserver);
        controller.cancelDeleteTask();
        repository.getCategoriesData().removeObserver(itemsObserver);
        repository.getShowcaseRepository().getItemsData().removeObserver(showcaseObserver);
        repository.unsubscribe();
        cancelDisposeTimer();
    }

    public void onRestoreState(Bundle args, Bundle state) {
        this.state = LandscapeArgs.fromBundle(args);

        // Saved action state exists only after recreation; a first launch passes null.
        if (state != null) actions.restoreState(state);

        // Example: a location whose resolveLandscapeId returns null or "#global" keeps index 1,
        // and any other id gives 0.
        selectedIndex = 1;
        String landscapeId = this.state.location.resolveLandscapeId();
        if (landscapeId != null && !"#global".equals(landscapeId)) {
            selectedIndex = 0;
        }

        // Filters are applied before the controller setters below. Later setter calls only add
        // wiring and do not reapply the filter.
        applyState(this.state);

        controller.setStateLiveData(_actionState);
        controller.setSelectionEvent(_scrollTarget);
        controller.setDeleteConfirmation(_dialogState);
        controller.setBusyState(_loadingState);
        controller.setActions(actions);
    }

    public void onHintRequested() {
        showDiscoveryHint();
    }

    /**
     * Builds a fresh EditState, so an active flag or hint colours set by onEditClicked are
     * dropped. The bar is shown only when the arguments are not read-only.
     */
    public void toggleEditMode() {
        EditState e = createEditState();
        e.visible = !state.readOnly;
        _editState.setValue(e);
    }

    public void onHintRequestedAgain() {
        showDiscoveryHint();
    }

    /**
     * The bundle written here comes back to onRestoreState as its saved state.
     */
    public void saveState(Bundle savedState) {
        actions.saveState(savedState);
    }

    /**
     * Unlike onRestoreState, this leaves selectedIndex and the controller wiring as they are.
     */
    public void updateFromBundle(Bundle data) {
        this.state = LandscapeArgs.fromBundle(data);
        applyState(this.state);
    }

    /**
     * Repository, actions and controller get the same arguments so all three filter alike.
     * selectedLandscapeId is reset to the arguments' id, which drops any selection made since.
     */
    private void applyState(LandscapeArgs state) {
        repository.setFilter(state);
        actions.setFilter(state);
        controller.setProvider(state);

        selectedLandscapeId = state.landscapeId;
    }


    /**
     * Raises the hint as visible and pending. onEditClicked consumes the pending flag later.
     */
    private void showDiscoveryHint() {
        // do not show action hint if action is not allowed
        if (!actions.canUseActions()) {
            return;
        }

        HintState hint = _hintState.getValue();
        // A hint already on screen is left alone, so its pending flag is not reset.
        if (hint != null && hint.visible) return;

        hint = new HintState();
        hint.visible = true;
        hint.pending = true;
        _hintState.setValue(hint);
    }

    private void hideDiscoveryHint() {
        // A null value means no hint at all. onBackPressed and setEditBarVisible hide it by
        // clearing visible instead.
        _hintState.setValue(null);
    }

    /**
     * Must run before onChoiceSelected, confirmChoice or cancelChoice, which read this value
     * without a null check. The title is filled only for location-aware screens, and the share
     * entry is visible only outside limited mode on those screens.
     */
    public void updateShareState() {
        ShareInfo info = new ShareInfo();
        info.enabled = state.shareEnabled;
        info.locationAware = state.locationAware;
        if (info.locationAware) {
            info.title = getCurrentTitle();
        }
        info.visible = !LibFlags.limitedMode && info.locationAware;
        _shareInfo.setValue(info);
    }

    /**
     * A second click while edit mode is active deactivates the existing state object in place
     * instead of building a new one.
     */
    public void onEditClicked() {
        EditState editState = editState().getValue();
        if (editState != null && editState.active) {
            editState.active = false;
            _editState.setValue(editState);
            return;
        }

        editState = createEditState();

        HintState hint = getHintState().getValue();
        // While the discovery hint is visible, both colours are overridden. A hint still pending
        // is flipped to changed exactly once, so later clicks do not emit it again.
        if (hint != null && hint.visible) {
            editState.iconColor = 0xFF01AB59;
            editState.backgroundColor = 0xFF01AB59;

            if (hint.pending) {
                hint.pending = false;
                hint.changed = true;
                _hintState.setValue(hint);
            }
        }

        editState.active = true;
        _editState.setValue(editState);
    }

    /**
     * Passing true does nothing. Passing false clears the edit state and hides a visible hint.
     */
    public void setEditBarVisible(boolean visible) {
        if (!visible) {
            _editState.setValue(null);
            HintState hintState = _hintState.getValue();
            if (hintState != null && hintState.visible) {
                hintState.visible = false;
                _hintState.setValue(hintState);
            }
        }
    }

    @NonNull
    private EditState createEditState() {
        EditState editState = new EditState();
        editState.visible = true;
        editState.active = false;
        editState.showTitle = state.showTitle;
        editState.backgroundColor = ContextCompat.getColor(getApplication(), R.color.fab_color);
        editState.tintColor = state.tintColor;
        editState.iconColor = ContextCompat.getColor(getApplication(), R.color.fab_color);
        // Deletion needs API 19 or later and the platform storage permission granted at the moment
        // the state is built.
        editState.canDelete = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && LibPermissions.isGranted(getApplication(), PlatformUtil.getStoragePermission());
        return editState;
    }

    @UiThread
    public void refreshLandscapes() {
        // Results return asynchronously through itemsObserver into onItemsLoaded.
        repository.loadItems();
    }

    /**
     * Returns true when no arguments are held yet. Otherwise it returns false only when the new
     * args differ from the current ones by isSameAs, the premium status matches the value captured
     * at construction, and args.pendingId is null or empty. Any other case returns true.
     */
    public boolean shouldReloadFor(@NonNull LandscapeArgs args) {
        LandscapeArgs prev = this.state;
        if (prev == null) {
            return true;
        }

        LandscapeSettings settings = HostApp.getInstance().getModel().getLandscapeSettings();
        return !(!this.state.isSameAs(args) &&
            isPremium() == settings.isPremiumUnlocked() &&
            TextUtils.isEmpty(args.pendingId));
    }

    @UiThread
    public void onDestroyFragment() {
        LibLog.log(LOG, "onDestroyFragment");
        LibAssert.checkMainThread();
        // Destroying the view stops the countdown, so a destroyed fragment never gets a dispose
        // timeout.
        cancelDisposeTimer();
    }

    public void onFragmentAttached() {
        // With onFragmentStarted, this makes onShowFragment scroll only if it runs before the
        // fragment is attached or started.
        scrolledToSelected = true;
    }

    public void onFragmentStarted() {
        scrolledToSelected = true;
    }

    @UiThread
    public void onHideFragment() {
        LibLog.log(LOG, "onHideFragment");
        LibAssert.checkMainThread();
        startDisposeTimer();
    }

    @UiThread
    public void onShowFragment() {
        LibLog.log(LOG, "onShowFragment");
        LibAssert.checkMainThread();
        // Showing the fragment again ends any category switch begun in the choice dialog and stops
        // the dispose countdown.
        categorySwitching = false;
        cancelDisposeTimer();
        if (!scrolledToSelected && selectedItem != null) {
            scrolledToSelected = true;
            scrollToSelected();
        }
    }

    /**
     * Needs selectedItem to be non-null, which onShowFragment checks. The category comes from the
     * id map; its index comes from the ordered list and the item's index from inside the category.
     * A category missing from the map only logs.
     */
    private void scrollToSelected() {
        LandscapeCategory category = repository.getCategories().get(selectedItem.categoryId);
        if (category == null) {
            LibLog.log(LOG, "performScrollToSelected: category %s NOT found", selectedItem.categoryId);
            return;
        }

        int catIndex = repository.getCategoriesData().getValue().indexOf(category);
        int itemIndex = category.items.indexOf(selectedItem);

        postScroll(catIndex, itemIndex);
    }

    private void postScroll(int catIndex, int itemIndex) {
        ScrollRequest request = new ScrollRequest(catIndex, itemIndex);
        // postValue may be called from any thread and delivers on the main thread later. If
        // several posts land before delivery, observers get only the last one.
        _scrollRequest.postValue(request);
    }

    private void startDisposeTimer() {
        LibLog.log(LOG, "startDisposeTimer: ...");
        // After DISPOSE_DELAY the tick listener calls onDisposeTimeTick, which sets
        // _disposeTimeout to true.
        disposeTimer = new LibTimer(DISPOSE_DELAY, 1);
        disposeTimer.onTick.add(new DisposeTimerListener());
        disposeTimer.start();
    }

    private void cancelDisposeTimer() {
        // No-op when no countdown runs. Otherwise the timer is stopped, its tick listeners are
        // detached and the field is nulled, so the next start builds a new timer.
        if (disposeTimer == null) return;
        LibLog.log(LOG, "cancelDisposeTimer");
        disposeTimer.stop();
        disposeTimer.onTick.removeAll();
        disposeTimer = null;
    }

    private void onDisposeTimeTick() {
        LibLog.log(LOG, "onDisposeTimeTick");
        // Only true is ever written here; nothing in this class resets it to false.
        _disposeTimeout.setValue(true);
    }

    /**
     * Bridges the timer's tick signal to onDisposeTimeTick. The cast expects every tick event to
     * be a LibEvent.
     */
    protected class DisposeTimerListener implements LibEventListener {

        @Override
        public void onEvent(Object event) {
            onTimerTick((LibEvent)event);
        }

        public void onTimerTick(LibEvent event) {
            onDisposeTimeTick();
        }
    }

    /**
     * Portrait maps to 0, anything else to 1. This is the same mapping onItemsLoaded uses. An
     * update is emitted only when the value of the "native" category really changes, and that
     * category must exist.
     */
    public void onConfigurationChanged() {
        LibLog.log(LOG, "onConfigurationChanged");
        LandscapeCategory cat = repository.getCategories().get("native");
        Resources r = getApplication().getResources();
        Configuration config = r.getConfiguration();
        int orientation = config.orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
        boolean changed = cat.orientation != orientation;
        if (!changed) return;

        cat.orientation = orientation;

        CategoryLoadResult update = new CategoryLoadResult(cat.id);
        update.changed = true;
        updateLiveData.setValue(update);
    }

    /**
     * Example: with no selected id, a default item is selected and a non-default one is not. With
     * selected id "a", only the item whose id is "a" is selected.
     */
    public boolean isItemSelected(LandscapeItem item) {
        String selectedId = this.selectedLandscapeId;
        boolean noSelected = selectedId == null && item.isDefault;
        if (noSelected) return true;
        return selectedId != null && selectedId.equals(item.id);
    }

    /**
     * Runs on every change to the category list. It marks selection, stores the controller's id
     * map, sets orientation and highlight, signals readiness, and may post the one-time
     * auto-scroll.
     */
    private void onItemsLoaded() {
        LibLog.log(LOG, "onItemsLoaded:");
        long m = System.currentTimeMillis();
        List<LandscapeCategory> categories = this.repository.getCategoriesData().getValue();

        LandscapeItem selectedItem = null;
        String selectedId = this.selectedLandscapeId;
        // The expansion pass runs when there is no selected id or the id passes IdValidator. On
        // the first load itemsLoaded is still false, so every category except "native" collapses;
        // later loads expand them.
        boolean restoredSelectionFromCategory = selectedId == null || IdValidator.isValid(selectedId);
        if (restoredSelectionFromCategory) {
            for (int i = 0; i < categories.size(); i++) {
                LandscapeCategory category = categories.get(i);
                if (!"native".equals(category.id)) {
                    category.expanded = this.itemsLoaded;
                }
            }
        }

        boolean autoScrollReady = false;
        int catIndex = -1;
        int itemIndex = -1;
        // Marks selection on each item it visits and stops at the first scroll target. The target
        // is the item whose id equals state.pendingId, or the selected item when pendingId is
        // null. With pendingId "x", the loop keeps going past the selected item until "x" is
        // found.
        for (int i = 0; i < categories.size(); i++) {
            LandscapeCategory category = categories.get(i);
            for (int j = 0; j < category.items.size(); j++) {
                LandscapeItem item = category.items.get(j);
                boolean isDefaultSelected = selectedId == null && item.isDefault;
                boolean isSelected = isDefaultSelected || (selectedId!= null && selectedId.equals(item.id));
                item.selected = isSelected;
                if (isSelected) {
                    selectedItem = item;
                }

                if (state.pendingId != null && state.pendingId.equals(item.id) ||
                    isSelected && state.pendingId == null) {
                    catIndex = i;
                    itemIndex = j;
                    autoScrollReady = true;
                }

                if (autoScrollReady) {
                    break;
                }
            }

            if (autoScrollReady) {
                break;
            }
        }

        // Null when no item matched, for example when the selected id is missing from every
        // category.
        this.selectedItem = selectedItem;

        itemsLoaded = true;

        Map<String, LandscapeCategory> categoriesDict = this.repository.getCategories();
        controller.setCategoriesById(categoriesDict);

        Resources r = getApplication().getResources();
        Configuration config = r.getConfiguration();
        boolean isPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;
        // Same orientation mapping as onConfigurationChanged: portrait gives 0, anything else 1. A
        // "native" category must exist here.
        categoriesDict.get("native").orientation = !isPortrait ? 1 : 0;

        if (selectedItem != null) {
            // A selected item flagged highlightCategory marks its whole category for highlighting.
            if (selectedItem.highlightCategory) {
                categoriesDict.get(selectedItem.categoryId).highlight = true;
            }
        }

        LibLog.log(LOG, "onItemsLoaded: items loading finished in %d ms", System.currentTimeMillis() - m);
        // _itemsReady is set at once while IDLE is posted, so on the main thread observers see
        // items ready before the busy state clears.
        this._itemsReady.setValue(true);
        _loadingState.postValue(BusyState.IDLE);
        final List<LandscapeCategory> categories2 = this.repository.getCategoriesData().getValue();
        // Showcase state is mapped again from the current result, if any, with the constructor's
        // mapping.
        RepositoryResult<List<LandscapeCategory>> result = repository.getShowcaseRepository().getItemsData().getValue();
        if (result != null) {
            LoadState vmState = result.isLoading() ? LoadState.loading()
                : result.isError() ? LoadState.error()
                : LoadState.loaded();
            _showcaseState.postValue(vmState);
        }

        // Auto-scroll happens at most once, because autoScrollEnabled is cleared when a request is
        // posted, and never while a restore runs. If no target was found (index -1), the flag
        // stays set and a later load may try again.
        if (!restoring && autoScrollEnabled) {
            int iIndex = catIndex;
            int jIndex = itemIndex;
            // For nearby screens, the target is the "near" category and its first item flagged
            // isPendingHighlight. It falls back to item 0 when none is flagged.
            if (state.nearby) {
                iIndex = LibCollections.firstIndexOf(categories2, new LibCollections.ItemCondition<LandscapeCategory>() {
                    protected boolean condition() {
                        return "near".equals(item.id);
                    }
                });
                LandscapeCategory nearCategory = categoriesDict.get("near");
                jIndex = LibCollections.firstIndexOf(nearCategory.items, new LibCollections.ItemCondition<LandscapeItem>() {
                    protected boolean condition() {
                        return item.isPendingHighlight;
                    }
                });

                if (jIndex == -1) jIndex = 0;
            } else {
                selectedId = this.state.pendingId;
            }
            LibLog.log(LOG, "onItemsLoaded: scroll to cat=%d, pos=%d", iIndex, jIndex);

            if (iIndex > -1 && jIndex > -1) {
                autoScrollEnabled = false;
                ScrollRequest request = new ScrollRequest(iIndex, jIndex);
                // The jump is instant when the screen opened with scrollOnOpen, nearby or a
                // pending id. The highlight animation follows state.animate.
                request.instant = this.state.scrollOnOpen || this.state.nearby || this.state.pendingId != null;
                request.highlight = this.state.animate;
                this._scrollRequest.postValue(request);
            }
        }

        LibLog.log(LOG, "onItemsLoaded: finished in %d ms", System.currentTimeMillis() - m);
    }
    /**
     * Cleared after the first auto-scroll request so reloads do not move the list again.
     */
    private boolean autoScrollEnabled = true;

    /**
     * Throws when the showcase has nothing more to load. loadMore runs only if no load is in
     * flight, but loading and items-ready are reported either way.
     */
    public void onRetryShowcaseLoad() {
        LibLog.log(LOG, "onRetryShowcaseLoad");
        ShowcaseViewItemRepository repo = this.repository.getShowcaseRepository();
        if (!repo.hasMore()) {
            throw new IllegalStateException("No more items");
        }
        boolean loading = repo.getItemsData().getValue().isLoading();

        if (!loading) {
            repo.loadMore(2);
        }
        _showcaseState.setValue(LoadState.loading());
        _itemsReady.postValue(true);
    }

    /**
     * Quiet variant of onRetryShowcaseLoad. It returns when the showcase state is loading or
     * error, or when nothing more exists. A null repository result counts as not loading.
     */
    public void retryLoadIfNeeded() {
        LoadState state = this._showcaseState.getValue();
        if (state != null && state.isLoading()) return;
        if (state != null && state.isError()) return;

        ShowcaseViewItemRepository repo = this.repository.getShowcaseRepository();
        if (!repo.hasMore()) return;

        RepositoryResult<List<LandscapeCategory>> result = repo.getItemsData().getValue();
        boolean loading = result != null && result.isLoading();
        if (!loading) {
            repo.loadMore(2);
        }
        _showcaseState.setValue(LoadState.loading());
        _itemsReady.postValue(true);
    }

    public LiveData<BusyState> getContentState() {
        return _loadingState;
    }

    public LiveData<List<LandscapeCategory>> getLandscapes() {
        return repository.getCategoriesData();
    }

    public LiveData<LoadState> getLoadingState() {
        return _showcaseState;
    }

    /**
     * Expands every collapsed category and emits one update per category it changed. Categories
     * already expanded produce nothing.
     */
    public void markItemsSeen() {
        List<LandscapeCategory> categories = repository.getCategoriesData().getValue();
        for (int i = 0; i < categories.size(); i++) {
            LandscapeCategory category = categories.get(i);
            if (!category.expanded) {
                category.expanded = true;
                updateLiveData.setValue(new CategoryLoadResult(category.id));
            }
        }
    }

    /**
     * The category argument is not used. It opens the photo landscape tutorial for the current
     * language code through a fixed navigation type.
     */
    public void onAddClick(LandscapeCategory category) {
        NavigationRequest req = new NavigationRequest();
        req.uri = Uri.parse("http://landscapes.example/tutorial/create_photo_landscape/" + LibStrings.getLanguage(LibStrings.getLocale()));
        req.type = 10;
        _navigationRequest.setValue(req);
    }

    /**
     * Order matters: in multi-select mode a selectable item is toggled, then a locked premium item
     * raises the premium dialog, and only then does navigation happen. A default item navigates
     * with a null id, matching the null-means-default rule of isItemSelected.
     */
    public void onItemClicked(int position, LandscapeItem item) {
        ActionState actionState = getModeState().getValue();
        boolean active = actionState != null && actionState.active;
        if (active && item.selectable) {
            controller.toggleLandscape(position, item);
            return;
        }

        LandscapeSettings settings = HostApp.getInstance().getModel().getLandscapeSettings();
        if (item.isPremium && !settings.isPremiumUnlocked()) {
            ChoiceDialogState dialog = new ChoiceDialogState(true);
            permissionDialog.setValue(dialog);
            return;
        }

        String landscapeId = item.id;
        if (item.isDefault) {
            landscapeId = null;
        }
        String categoryId = item.categoryId;
        pendingItem = item;
        navigateToLandscape(landscapeId, categoryId, Activity.RESULT_OK);
    }

    public boolean onItemLongClicked(int position, LandscapeItem item) {
        ActionState actionState = getModeState().getValue();
        // A long press starts multi-select only when it is not already active. The return value
        // tells the caller whether the press was consumed.
        if (item.selectable && (actionState == null || !actionState.active)) {
            controller.selectLandscape(position, item);
            return true;
        }

        return false;
    }

    /**
     * Opens the choice dialog without an OK button, preselecting the current index, so a tap
     * applies at once through onChoiceSelected.
     */
    public void onChoose() {
        ChoiceDialogState dialog = new ChoiceDialogState();
        dialog.visible = true;
        dialog.showOkButton = false;
        dialog.selectedIndex = selectedIndex;
        dialog.titles = getChoiceTitles();
        _choiceDialog.setValue(dialog);
    }

    /**
     * The branch depends on dialog.showOkButton. When showOkButton is false, the choice is
     * final: visible is cleared and any pendingAction runs once. When showOkButton is true, the
     * index is written into the dialog and the action waits for confirmChoice.
     */
    public void onChoiceSelected(int index) {
        // Expects the dialog to be open, since the value is used without a null check.
        ChoiceDialogState dialog = _choiceDialog.getValue();
        categoryChanged = dialog.selectedIndex != index;

        selectedIndex = index;

        categorySwitching = true;
        boolean applyImmediately = !dialog.showOkButton;
        if (applyImmediately) {
            dialog.visible = false;
        }
        // used imediatelly for navigation
        if (!applyImmediately && categoryChanged) {
            dialog.selectedIndex = index;
        }

        _choiceDialog.setValue(dialog);

        // The share title follows the new index right away, even before a confirm.
        ShareInfo shareInfo = _shareInfo.getValue();
        shareInfo.title = getCurrentTitle();
        _shareInfo.setValue(shareInfo);

        if (applyImmediately && pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * The index comes from the dialog value, so confirming without tapping keeps the preselected
     * one. pendingAction runs after selectedIndex is updated, so postResult sees the new index.
     * Example: preselected 0, confirmed untouched gives selectedIndex 0 and fromCategorySwitch
     * false.
     */
    public void confirmChoice() {
        ChoiceDialogState dialog = _choiceDialog.getValue();
        int newIndex = _choiceDialog.getValue().selectedIndex;
        // A tapped row (categorySwitching) has set categoryChanged and selectedIndex already;
        // otherwise the dialog's preselected index is compared with the current one.
        if (!categorySwitching) categoryChanged = selectedIndex != newIndex;

        selectedIndex = newIndex;
        dialog.visible = false;

        _choiceDialog.setValue(dialog);

        ShareInfo shareInfo = _shareInfo.getValue();
        shareInfo.title = getCurrentTitle();
        _shareInfo.setValue(shareInfo);

        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * The dialog value and selectedIndex stay untouched. The deferred navigation is dropped, so no
     * landscape is selected and no result is posted.
     */
    public void cancelChoice() {
        ShareInfo shareInfo = _shareInfo.getValue();
        shareInfo.title = getCurrentTitle();
        _shareInfo.setValue(shareInfo);
        pendingAction = null;
    }

    private String getCurrentTitle() {
        CharSequence[] choices = getChoiceTitles();
        // Index 0 picks the location name, and any other index picks the second title.
        CharSequence title = selectedIndex == 0 ? choices[0] : choices[1];
        return title.toString();
    }

    @NonNull
    private CharSequence[] getChoiceTitles() {
        // The order must match selectedIndex: position 0 is the location, position 1 the fixed
        // second title.
        return new CharSequence[] {state.location.getName(), LibStrings.get("Everywhere I go")};
    }

    public void onBrowseClick() {
        actions.browse();
    }

    /**
     * The hint is hidden and analytics logged only when actions are allowed, but the picker is
     * requested either way.
     */
    public void onOpenClick() {
        if (actions.canUseActions()) {
            hideDiscoveryHint();
            LibAnalytics.getInstance().analytics.logEvent("lo_discovery_browse_for_photo", new Bundle());
        }
        actions.pickImage();
    }

    private static final String LOG = "LandscapeOrganizerViewModel";

    /**
     * Code 2 reloads and confirms the actions dialog. Code 3, which onRestoreClick requests, needs
     * nothing extra. Both then start a restore; any other code throws before reaching it.
     */
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 2:
                refreshLandscapes();
                actions.dialogConfirmed();
                break;
            case 3:

                break;
            default:
                throw new IllegalArgumentException("Unexpected code " + requestCode);
        }

        beginRestore();
    }

    /**
     * Code 4 goes to the import handler here, 6 to the controller's share handling, and the other
     * listed codes to actions. Unknown codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        switch (requestCode) {
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
                actions.onActivityResult(requestCode, resultCode, result);
                break;
            case 4:
                onImportResult(resultCode, result);
                break;
            case 5:
                actions.onActivityResult(requestCode, resultCode, result);
                break;
            case 6:
                controller.onShareFinished(resultCode, result);
                break;
            default:
                break;
        }
    }

    /**
     * Back closes edit mode first, which also replaces the hint, then a visible hint. Otherwise it
     * leaves with RESULT_CANCELED. The press is always consumed.
     */
    public boolean onBackPressed() {
        EditState editState = _editState.getValue();
        if (editState != null && editState.active) {
            editState.active = false;
            _editState.setValue(editState);
            // Leaving edit mode writes a new hidden HintState rather than null.
            _hintState.setValue(new HintState(false));
            return true;
        }

        HintState hintState = _hintState.getValue();
        if (hintState != null && hintState.visible) {
            hintState.visible = false;
            _hintState.setValue(hintState);
            return true;
        }

        // With nothing left to close, it posts a cancelled result without a landscape. The null id
        // skips the choice dialog and the selection.
        navigateToLandscape(null, null, Activity.RESULT_CANCELED);
        return true;
    }

    public void onDeleteSelectedClick() {
        controller.requestDeleteConfirmation();
    }

    public void onShareClick() {
        controller.prepareShare();
    }

    public void onOpenSelectedClick() {
        controller.applySelected();
    }

    public void onDeleteClick() {
        controller.removeSelected();
    }

    /**
     * Deletion is two-step: onDeleteSelectedClick asks for confirmation through _dialogState, and
     * this call starts the task that onCleared cancels.
     */
    public void onDeleteConfirmed() {
        controller.startDelete();
    }

    public void clearSelection() {
        controller.clearSelection();
    }

    private void onSelectionRequested(SelectionRequest request) {
        // Setting the flag before navigating skips the warning dialog and makes the result report
        // modified=true.
        landscapeModified = true;
        navigateToLandscape(request.landscapeId, request.categoryId, Activity.RESULT_OK);
    }

    public void onNewLandscape() {
        NavigationRequest req = new NavigationRequest();
        req.type = 4;
        _navigationRequest.setValue(req);
    }

    private void onImportResult(int code, Intent data) {
        // Cancelled or empty results are ignored.
        if (code != Activity.RESULT_OK) return;

        if (data == null || data.getData() == null) {
            return;
        }

        Uri uri = data.getData();
        // A null result means neither a landscape file nor an image, which only shows a message.
        LandscapeImporter.ImportResult result = LandscapeImporter.resolve(getApplication(), uri);
        if (result == null) {
            MessageState msg = new MessageState(LibStrings.get("Landscape file must have an .yla or image extension?"), 0);
            _messageState.setValue(msg);
            return;
        }

        // A landscape file is imported on a task while the screen shows BUSY. Anything else
        // resolved as an image goes to actions.importFile.
        if (result.isLandscape) {
            _loadingState.setValue(BusyState.BUSY);
            final LandscapeImportTask task = new LandscapeImportTask(uri);
            task.onFinishSignal.add(new LibEventListener() {
                @Override
                public void onEvent(Object event) {
                    onFinished((LibEvent)event);
                }

                public void onFinished(LibEvent e) {
                    // The listener removes itself first, so a repeated finish signal cannot run it
                    // twice. Busy is cleared even on error, and an error ends without a message.
                    task.onFinishSignal.remove(this);
                    _loadingState.setValue(BusyState.IDLE);

                    if (task.getError() != null) {
                        return;
                    }

                    // The "recent" category is reloaded so the new entry appears, and the task's
                    // result URI string serves as the landscape id.
                    repository.reloadCategoryItems("recent");
                    String landscapeId = task.getResultUri().toString();
                    navigateToLandscape(landscapeId, null, Activity.RESULT_OK);
                }
            });
            task.start();
            return;
        }

        // handle new Photo landscape
        actions.importFile(uri, false, false);
    }

    /**
     * Direct path: select, apply the pending item, post the result. Location-aware screens may
     * instead show the choice dialog and defer selection and result into pendingAction.
     */
    private void navigateToLandscape(final String landscapeId, final String categoryId, final int result) {
        String currentLandscapeId = selectedLandscapeId;
        // The warning path needs a non-null id, a location-aware screen, no category switch in
        // progress and no earlier selection request.
        if (landscapeId != null && state.locationAware && !categorySwitching && !landscapeModified) {
            LandscapeItem newItem = repository.findLandscapeInAnyCategory(landscapeId);
            LandscapeItem curItem = repository.findLandscapeInAnyCategory(currentLandscapeId);
            boolean isNewItemServer = newItem != null && newItem.type == 2;
            boolean isCurrentItemServer = curItem != null && curItem.type == 2;
            // A warning is needed when exactly one of the new and current items has type 2.
            // Example: current type 2 and new type 1 gives true; both type 2 gives false unless
            // restoreRequired is set.
            boolean warnUser = isNewItemServer != isCurrentItemServer;
            if (warnUser || state.restoreRequired) {
                int categoryIndex = this.selectedIndex;
                // The dialog preselects the current index, or 0 when the new item has type 2.
                if (isNewItemServer) categoryIndex = 0;
                // The deferred work runs once the user confirms; unlike the direct path below, it
                // does not call applyPendingItem.
                pendingAction = new Runnable() {
                    public void run() {
                        selectLandscape(landscapeId);
                        postResult(landscapeId, categoryId, result);
                    }
                };

                ChoiceDialogState dialog = new ChoiceDialogState();
                dialog.visible = true;
                dialog.showOkButton = true;
                dialog.selectedIndex = categoryIndex;
                dialog.titles = getChoiceTitles();
                _choiceDialog.setValue(dialog);
                return;
            }
        }

        // Selection runs first so selectedItem is current before the pending scroll and the result
        // are produced.
        selectLandscape(landscapeId);
        applyPendingItem(landscapeId);
        postResult(landscapeId, categoryId, result);
    }

    /**
     * Does nothing for a null id or when no item was clicked.
     */
    private void applyPendingItem(String landscapeId) {
        if (landscapeId == null) return;
        LandscapeItem item = pendingItem;
        if (item == null) return;

        boolean scrollPendingItem = item.isPendingHighlight;
        // Clearing isPendingHighlight means a second navigation with the same item takes the
        // category branch instead of scrolling again.
        if (scrollPendingItem) {
            // this flag is one time use and must be cleared
            item.isPendingHighlight = false;
        }

        Map<String, LandscapeCategory> categories = repository.getCategories();
        LandscapeCategory category = categories.get(item.categoryId);
        if (scrollPendingItem) {
            ScrollTarget target = new ScrollTarget();
            target.categoryId = item.categoryId;
            target.position = category.items.indexOf(item);
            target.visible = true;
            _scrollTarget.setValue(target);
        } else {
            // Without a pending highlight, only a category marked pending does anything. The flag
            // is cleared, a changed notice goes out and the category is written back to the
            // repository.
            if (!category.pending) return;

            category.pending = false;

            CategoryLoadResult detail = new CategoryLoadResult(category.id);
            detail.changed = true;
            updateLiveData.setValue(detail);
            repository.putCategory(category);
        }
    }

    /**
     * A null id does nothing. The previous id is deselected before the new one is selected, so
     * selectedItem ends on the new item; both calls emit a scroll target and the later one wins.
     */
    private void selectLandscape(String landscapeId) {
        if (landscapeId == null) return;
        LandscapeInfo landscapeInfo = LandscapeInfoCollection.geti().get(landscapeId);

        if (landscapeId != null && !landscapeId.equals(selectedLandscapeId)) {
            if (this.selectedLandscapeId != null) {
                setLandscapeSelected(this.selectedLandscapeId, false);
            }
        }
        if (landscapeId != null) {
            setLandscapeSelected(landscapeId, true);
        }

        // A missing info only logs, after the selection flags above have already changed.
        if (landscapeInfo == null) {
            LibLog.logError("landscapeInfo is null");
            return;
        }

        // Marks the landscape as no longer new and applies the info and then the whole collection.
        landscapeInfo.setNew(false);
        landscapeInfo.apply();
        LandscapeInfoCollection.geti().apply();
    }

    private void postResult(String landscapeId, String categoryId, int result) {
        LandscapeResult data = new LandscapeResult();

        // Location-aware screens push the city of the current geo location to CityResolver before
        // building the result.
        if (state.locationAware) {
            HostApp app = HostApp.getInstance();
            LocationManager lm = app.getModel().getLocationManager();
            String locationId = lm.getGeoLocationInfo().getLocationId();
            if (locationId != null) {
                String cityId = lm.resolveCityId(locationId);
                CityResolver.setCurrentCity(cityId);
            }
        }

        if (state.locationAware && !state.readOnly) {
            // Only editable location-aware screens report a switch; index 1 means the second
            // choice title was chosen.
            data.fromCategorySwitch = selectedIndex == 1;
        }

        data.landscapeId = landscapeId;
        data.categoryId = categoryId;
        data.modified = landscapeModified;
        data.unlocked = landscapeUnlocked;
        data.canEdit = actions.canUseActions();

        // isUserLandscape is true when the chosen id is in "user" and the screen had no starting
        // landscape, or when exactly one of the starting and chosen ids is in "user". Example:
        // starting "u1" in user and chosen "s1" elsewhere gives true; both in user gives false.
        if (landscapeId != null) {
            LandscapeItem item = repository.findLandscape("user", landscapeId);
            if (item != null && state.landscapeId == null) {
                data.isUserLandscape = true;
            }

            if (state.landscapeId != null) {
                LandscapeItem prevItem = repository.findLandscape("user", state.landscapeId);
                if (prevItem != null && item == null) {
                    data.isUserLandscape = true;
                }
                if (prevItem == null && item != null) {
                    data.isUserLandscape = true;
                }
            }
        }


        LibLog.log(LOG, "setResult: %s, modified=%b, unlocked=%b", landscapeId, landscapeModified, landscapeUnlocked);
        data.resultCode = result;
        _resultState.setValue(data);
    }

    /**
     * Unknown ids do nothing. Deselecting clears selectedItem but keeps selectedLandscapeId, which
     * the following select overwrites. Each call emits a visible scroll target at the item's
     * position within its category.
     */
    private void setLandscapeSelected(String landscapeId, boolean selected) {
        Map<String, LandscapeCategory> cats = repository.getCategories();
        LandscapeItem item = repository.findLandscapeInAnyCategory(landscapeId);
        if (item == null) {
            return;
        }
        item.selected = selected;

        if (!selected) selectedItem = null;
        if (selected) {
            selectedItem = item;
            this.selectedLandscapeId = landscapeId;
        }

        LandscapeCategory category = cats.get(item.categoryId);
        ScrollTarget target = new ScrollTarget();
        target.categoryId = item.categoryId;
        target.position = category.items.indexOf(item);
        target.visible = true;
        _scrollTarget.setValue(target);
    }


    public void onCameraClick() {
        // Same gating as onOpenClick: the hint and analytics depend on actions being allowed, but
        // the camera is requested either way.
        if (actions.canUseActions()) {
            hideDiscoveryHint();
            LibAnalytics.getInstance().analytics.logEvent("lo_discovery_open_camera", new Bundle());
        }
        actions.openCamera();
    }

    public void onRestoreClick() {
        Application app = getApplication();
        // Without read-storage permission, it asks with code 3, and a grant then leads through
        // onPermissionGranted to beginRestore. With permission, it only scrolls to the "user"
        // category or reports that none was found.
        if (!LibPermissions.isGranted(app, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionRequest request = new PermissionRequest();
            request.permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            request.rationale = LibStrings.get("A permission required to open files");
            request.requestCode = 3;
            _permissionRequest.setValue(request);
        } else {
            List<LandscapeCategory> categories = repository.getCategoriesData().getValue();
            LandscapeCategory category = LibCollections.find(categories, new LibCollections.ItemCondition<LandscapeCategory>() {
                protected boolean condition() {
                    return "user".equals(getItem().id);
                }
            });

            if (category == null || category.items.isEmpty()) {
                _messageState.setValue(new MessageState(LibStrings.get("No landscapes found"), 1));
                return;
            }

            // The posted value is the category's position in the ordered list, which is what
            // scroll observers index by.
            Integer index = categories.indexOf(category);
            _scrollPosition.setValue(index);
        }
    }

    private void beginRestore() {
        // The flag is set before loading so the repository result handler in getMergedState sees
        // it.
        restoring = true;
        repository.loadItems();
    }

    /**
     * Each call builds a new mediator over three sources, and observers receive whichever changed
     * last. As a MediatorLiveData, it pulls from its sources only while it has active observers.
     */
    public LiveData<CategoryLoadResult> getMergedState() {
        final MediatorLiveData<CategoryLoadResult> merged = new MediatorLiveData<>();

        merged.addSource(updateLiveData, new Observer<CategoryLoadResult>() {
            @Override
            public void onChanged(@Nullable CategoryLoadResult categoryLoadResult) {
                merged.setValue(categoryLoadResult);
            }
        });

        merged.addSource(controller.getDetailsLiveData(), new Observer<CategoryLoadResult>() {
            @Override
            public void onChanged(@Nullable CategoryLoadResult categoryLoadResult) {
                merged.setValue(categoryLoadResult);
            }
        });

        merged.addSource(repository.getResultData(), new Observer<CategoryLoadResult>() {
            @Override
            public void onChanged(@Nullable CategoryLoadResult result) {
                // During a restore, the outcome is reported before the result is forwarded.
                if (restoring) {
                    List<LandscapeCategory> landscapeCategories = repository.getCategoriesData().getValue();
                    onRestoringFinished(landscapeCategories);
                }

                // A selection known only by id is resolved here, inside the category named by the
                // result.
                if (selectedItem == null && selectedLandscapeId != null) {
                    selectedItem = repository.findLandscape(result.categoryId, selectedLandscapeId);
                }
                merged.setValue(result);
            }
        });

        return merged;
    }

    /**
     * Uses postValue throughout. It reports restored or none, emits false on _restoreDone, and
     * scrolls to the "user" category only when it has items. Clearing restoring lets later results
     * pass through unchanged.
     */
    private void onRestoringFinished(List<LandscapeCategory> landscapeCategories) {
        LibLog.log(LOG, "onRestoringFinished:");
        LandscapeCategory category = LibCollections.find(landscapeCategories, new LibCollections.ItemCondition<LandscapeCategory>() {
            protected boolean condition() {
                return "user".equals(getItem().id);
            }
        });
        boolean landscapesFound = category != null && !category.items.isEmpty();
        String message = LibStrings.get("Your landscapes restored");
        if (!landscapesFound) message = LibStrings.get("No landscapes found");
        _messageState.postValue(new MessageState(message, 1));
        _restoreDone.postValue(false);

        if (landscapesFound) {
            Integer index = landscapeCategories.indexOf(category);
            _scrollPosition.postValue(index);
        }
        restoring = false;
    }

    /**
     * A missing item trips an assertion and returns. Otherwise the result is marked unlocked and
     * navigation uses -1, which equals Activity.RESULT_OK.
     */
    private void onLandscapeIdChanged(String landscapeId) {
        LandscapeItem item = repository.findLandscapeInAnyCategory(landscapeId);
        if (item == null) {
            LibAssert.assertNotNull(item, "can not find item for " + landscapeId);
            return;
        }

        landscapeUnlocked = true;
        navigateToLandscape(landscapeId, item.categoryId, -1);
    }

    public void onUnlockRequested() {
        // With a null id, navigateToLandscape skips dialog and selection and posts result code 11
        // at once; the premium dialog is then set with false.
        navigateToLandscape(null, null, 11);
        ChoiceDialogState action = new ChoiceDialogState(false);
        permissionDialog.setValue(action);
    }

    /**
     * Java runs field initializers before the constructor body, so this observer is already
     * non-null when the constructor registers it.
     */
    private final Observer<List<LandscapeCategory>> itemsObserver = new Observer<List<LandscapeCategory>>() {
        @Override
        public void onChanged(@Nullable List<LandscapeCategory> landscapeCategories) {
            onItemsLoaded();
        }
    };

    private final Observer<SelectionRequest> selectionObserver = new Observer<SelectionRequest>() {
        @Override
        public void onChanged(@Nullable SelectionRequest selectionRequest) {
            onSelectionRequested(selectionRequest);
        }
    };

    private final Observer<String> landscapeIdObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String landscapeId) {
            onLandscapeIdChanged(landscapeId);
        }
    };

    public LiveData<LandscapeResult> getResultState() {
        return _resultState;
    }

    public LiveData<ShareInfo> getShareState() {
        return _shareInfo;
    }

    /**
     * Unlike the other getters this exposes the mutable type, so callers can write edit state
     * directly.
     */
    public MutableLiveData<EditState> editState() {
        return _editState;
    }

    public LiveData<ActionState> getModeState() {
        return _actionState;
    }

    public LiveData<Boolean> isItemsReady() {
        return _itemsReady;
    }

    public LiveData<ScrollTarget> getScrollTarget() {
        return _scrollTarget;
    }

    public LiveData<ChoiceDialogState> choiceDialog() {
        return _choiceDialog;
    }

    public LiveData<PermissionRequest> getPermissionRequest() {
        return _permissionRequest;
    }

    public LiveData<NavigationRequest> getNavigationRequest() {
        return _navigationRequest;
    }

    public LiveData<HintState> getHintState() {
        return _hintState;
    }

    public LiveData<MessageState> getMessageState() {
        return _messageState;
    }

    public LiveData<ScrollRequest> getScrollRequest() {
        return _scrollRequest;
    }

    public LiveData<Integer> getScrollPosition() {
        return _scrollPosition;
    }

    public LiveData<Boolean> getRestoreDone() {
        return _restoreDone;
    }

    public LiveData<ChoiceDialogState> getPermissionDialog() {
        return permissionDialog;
    }

    public LiveData<ChoiceDialogState> getDialogState() {
        return _dialogState;
    }

    public LiveData<Boolean> getDisposeTimeout() {
        return _disposeTimeout;
    }

    /**
     * Reflects the unlock status at construction, not the live setting.
     */
    public boolean isPremium() {
        return premium;
    }
}
