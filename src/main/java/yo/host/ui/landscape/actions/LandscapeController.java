/*
 * Holds the multi-selection of landscape items in the organizer and runs actions on it: delete,
 * share, apply and remove. It owns none of its output streams: setters inject the MutableLiveData
 * objects, the category map, the actions and the args, and the methods use them without null
 * checks, so all must be set first. Each change publishes an ActionState saying which actions are
 * enabled and a ScrollTarget for each touched item so lists can redraw that position. Delete and
 * share also publish BusyState and a ChoiceDialogState or NavigationRequest. File deletion runs in
 * a Task, and its results are applied in doFinish.
 */
package yo.host.ui.landscape.actions;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.collection.LibCollections;
import rs.lib.locale.LibStrings;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.util.LibAssert;
import yo.host.ui.landscape.LandscapeArgs;
import yo.host.ui.landscape.LandscapeCategory;
import yo.host.ui.landscape.LandscapeItem;
import yo.host.ui.landscape.cache.LandscapeCache;
import yo.host.ui.landscape.viewmodel.ObservableLiveData;
import yo.host.ui.landscape.viewmodel.state.ActionState;
import yo.host.ui.landscape.viewmodel.state.BusyState;
import yo.host.ui.landscape.viewmodel.state.ChoiceDialogState;
import yo.host.ui.landscape.viewmodel.state.NavigationRequest;
import yo.host.ui.landscape.viewmodel.state.ui.CategoryLoadResult;
import yo.host.ui.landscape.viewmodel.state.ui.ScrollTarget;
import yo.lib.skyeraser.core.EraserStorage;
import yo.lib.yogl.stage.landscape.LandscapeInfo;

public class LandscapeController {

	private Context context = LibAnalytics.getInstance().getContext();
	/**
	 * Selected items in the order they were chosen; after a delete, apply or remove the list is
	 * not emptied here, only the action state is reset.
	 */
	private List<LandscapeItem> selectedLandscapes = new ArrayList<LandscapeItem>();
	private MutableLiveData<ActionState> stateLiveData;
	private MutableLiveData<ChoiceDialogState> deleteConfirmation;
	private MutableLiveData<ScrollTarget> selectionEvent;
	private MutableLiveData<BusyState> busyState;
	private MutableLiveData<NavigationRequest> shareData;
	private Map<String, LandscapeCategory> categoriesById;

	private Task<List<LandscapeItem>> deleteTask;
	private LandscapeActions actions;
	private LandscapeArgs provider;
	private MutableLiveData<CategoryLoadResult> detailsLiveData = new ObservableLiveData<CategoryLoadResult>();

	/**
	 * Detaches every listener from the task's finish signal and forgets the task; the task is not
	 * stopped here. Clearing the field lets the assertion in startDelete pass on the next delete.
	 */
	public void cancelDeleteTask() {
		if(deleteTask != null) {
			deleteTask.onFinishSignal.removeAll();
			deleteTask = null;
		}
	}

	/**
	 * Replaces the selection with this one item without resetting the selected flag of items
	 * chosen earlier. index is the item's position in its category, sent in the ScrollTarget so
	 * that row redraws.
	 */
	public void selectLandscape(int index, LandscapeItem item) {
		selectedLandscapes.clear();
		item.selected = true;
		selectedLandscapes.add(item);
		ActionState state = new ActionState(true);
		updateActionState(state);
		stateLiveData.setValue(state);
		ScrollTarget scrollTarget = new ScrollTarget();
		scrollTarget.categoryId = item.categoryId;
		scrollTarget.position = index;
		scrollTarget.changed = true;
		selectionEvent.setValue(scrollTarget);
	}

	/**
	 * Share and edit need exactly one selected item from the "user" category. For example, two
	 * user items give singleSelected false and both off, and one item from another category gives
	 * singleSelected true but share and edit off.
	 */
	private void updateActionState(final ActionState state) {
		LandscapeItem userLandscape = LibCollections.find(selectedLandscapes, new LibCollections.ItemCondition<LandscapeItem>(){
			@Override protected boolean condition() {
				return "user".equals(item.categoryId);
			}
		});
		if(selectedLandscapes.size() == 1) {
			state.shareEnabled = true;
			state.editEnabled = true;
			state.singleSelected = true;
		} else {
			state.shareEnabled = false;
			state.editEnabled = false;
			state.singleSelected = false;
		}
		if(userLandscape == null) {
			state.shareEnabled = false;
			state.editEnabled = false;
		}
	}

	/**
	 * Mutates and republishes the current ActionState, so a value must already be set, as
	 * selectLandscape does. If the toggle empties the selection, a disabled state is published
	 * after the scroll event.
	 */
	public void toggleLandscape (int index, LandscapeItem item) {
		item.selected = !item.selected;
		if (item.selected) {
			selectedLandscapes.add(item);
		}
		else {
			selectedLandscapes.remove(item);
		}
		if (!selectedLandscapes.isEmpty()) {
			ActionState actionState = stateLiveData.getValue();
			updateActionState(actionState);
			stateLiveData.setValue(actionState);
		}
		ScrollTarget scrollTarget = new ScrollTarget();
		scrollTarget.categoryId = item.categoryId;
		scrollTarget.position = index;
		scrollTarget.changed = true;
		selectionEvent.setValue(scrollTarget);
		if(selectedLandscapes.isEmpty()) {
			stateLiveData.setValue(new ActionState(false));
		}
	}

	/**
	 * Needs at least one selected item: with one item the title names it, with more it uses the
	 * plural text.
	 */
	public void requestDeleteConfirmation() {
		String title = selectedLandscapes.size() > 1 ?
				LibStrings.get("Delete landscapes?") :
				LibStrings.format("Delete landscape \"{0}\"?", selectedLandscapes.get(0).title);
		ChoiceDialogState confirmationState = new ChoiceDialogState(true);
		confirmationState.message = title;
		deleteConfirmation.setValue(confirmationState);
	}

	/**
	 * The busy state is set first so the UI shows progress, and the assertion requires the
	 * previous delete to have finished or been cancelled.
	 */
	public void startDelete() {
		busyState.setValue(BusyState.BUSY);
		LibAssert.check(deleteTask == null, "myDeleteTask NOT null!");
		deleteTask = new Task<List<LandscapeItem>>(){
			private List<LandscapeItem> deleted;
			private List<LandscapeItem> failed;

			protected void doRun() {
				LibLog.log("ActionModeController", "doRun: delete %d items", selectedLandscapes.size());
				EraserStorage eraser = new EraserStorage(context);
				eraser.cleanUp(3);
				List<LandscapeItem> deleted = new ArrayList<LandscapeItem>(selectedLandscapes.size());
				List<LandscapeItem> failed = new ArrayList<LandscapeItem>();
				for(LandscapeItem item: selectedLandscapes) {
					String path = item.info.getLocalPath();
					if(path == null) {
						failed.add(item);
						continue;
					}
					if(new File(path).delete()) {
						deleted.add(item);
					} else {
						failed.add(item);
						continue;
					}
					File thumbFile = new File(item.thumbnailUrl.replace("file://", ""));
					thumbFile.delete();
					LandscapeCache.getInstance().getImageLoader().invalidate(thumbFile);
				}
				this.deleted = deleted;
				this.failed = failed;
			}

			@Override
			protected void doFinish(TaskEvent e) {
				busyState.setValue(BusyState.IDLE);
				for(int i = 0; i < failed.size(); i++) {
					LandscapeItem item = failed.get(i);
					item.selected = false;
					String categoryId = item.categoryId;
					LandscapeCategory category = categoriesById.get(categoryId);
					ScrollTarget scrollTarget = new ScrollTarget();
					scrollTarget.categoryId = item.categoryId;
					scrollTarget.position = category.items.indexOf(item);
					scrollTarget.changed = true;
					selectionEvent.setValue(scrollTarget);
				}
				for (int i = 0; i < deleted.size(); i++) {
					LandscapeItem item = deleted.get(i);
					String categoryId = item.categoryId;
					LandscapeCategory category = categoriesById.get(categoryId);
					item.selected = false;
					ScrollTarget scrollTarget = new ScrollTarget();
					scrollTarget.categoryId = item.categoryId;
					// The position is read before the item is removed from the list; reversed,
					// indexOf would return -1.
					scrollTarget.position = category.items.indexOf(item);
					scrollTarget.removed = true;
					category.items.remove(item);
					selectionEvent.setValue(scrollTarget);
					if (item.id.equals(provider.landscapeId)) {
						category.loaded = false;
						CategoryLoadResult result = new CategoryLoadResult(category.id);
						result.reload = true;
						detailsLiveData.setValue(result);
					}
				}
				resetState();
				deleteTask = null;
			}

		};
		deleteTask.start();
	}

	private void resetState() {
		stateLiveData.setValue(new ActionState(false));
	}

	/**
	 * Shares only the first selected item. Before Android N a file Uri is used; from N on the Uri
	 * comes from FileProvider, whose authority string must match a provider declared for the app.
	 * The busy state set here is cleared in onShareFinished.
	 */
	public void prepareShare() {
		busyState.setValue(new BusyState(true));
		LandscapeInfo info = selectedLandscapes.get(0).info;
		ArrayList<File> files = new ArrayList<File>();
		files.add(new File(info.getLocalPath()));

		NavigationRequest request = new NavigationRequest();
		request.type = 6;
		Bundle extras = new Bundle();

		ArrayList<Uri> uris = new ArrayList<Uri>();
		Uri uri;
		for(File file: files) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				uri = Uri.fromFile(file);
			} else {
				uri = FileProvider.getUriForFile(context, "yo.app.fileprovider", file);
			}
			uris.add(uri);
		}
		extras.putParcelableArrayList(Intent.EXTRA_STREAM, uris);
		request.extras = extras;
		shareData.setValue(request);
	}
	/**
	 * Acts on the first selected item only, then disables the actions without emptying the
	 * selection list.
	 */
	public void applySelected() {
		LandscapeItem item = selectedLandscapes.get(0);
		actions.applyLandscape(item);
		resetState();
	}

	public void removeSelected() {
		LandscapeItem item = selectedLandscapes.get(0);
		actions.removeLandscape(item);
		resetState();

	}

	public void setStateLiveData(MutableLiveData<ActionState> stateLiveData) {
		this.stateLiveData = stateLiveData;
	}

	public void setDeleteConfirmation(MutableLiveData<ChoiceDialogState> deleteConfirmation) {
		this.deleteConfirmation = deleteConfirmation;
	}

	public void setSelectionEvent(MutableLiveData<ScrollTarget> selectionEvent) {
		this.selectionEvent = selectionEvent;
	}

	public void setBusyState(MutableLiveData<BusyState> busyState) {
		this.busyState = busyState;
	}

	public void setShareData(MutableLiveData<NavigationRequest> shareData) {
		this.shareData = shareData;
	}

	public void setCategoriesById(Map<String, LandscapeCategory> categoriesById) {
		this.categoriesById = categoriesById;
	}

	/**
	 * Sends a changed event for every selected item so each row redraws unchecked, then empties
	 * the list and disables the actions.
	 */
	public void clearSelection() {
		LibCollections.forEach(selectedLandscapes, new LibCollections.ItemRunnable<LandscapeItem>(){
			public void run() {
				item.selected = false;
				LandscapeCategory category = categoriesById.get(item.categoryId);
				ScrollTarget scrollTarget = new ScrollTarget();
				scrollTarget.categoryId = item.categoryId;
				scrollTarget.position = category.items.indexOf(item);
				scrollTarget.changed = true;
				selectionEvent.setValue(scrollTarget);
			}
		});
		selectedLandscapes.clear();
		stateLiveData.setValue(new ActionState(false));
	}

	public void setActions(LandscapeActions actions) {
		this.actions = actions;
	}

	public void setProvider(LandscapeArgs provider) {
		this.provider = provider;
	}

	/**
	 * Ignores resultCode and data: whatever the share outcome, the busy state is cleared and the
	 * actions are disabled.
	 */
	public void onShareFinished(int resultCode, Intent data) {
		busyState.setValue(new BusyState(false));
		stateLiveData.setValue(new ActionState(false));
	}

	public LiveData<CategoryLoadResult> getDetailsLiveData() {
		return detailsLiveData;
	}
}
