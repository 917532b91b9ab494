/*
 * Builds the category list for the new-landscape screen from the showcase repository. The list can
 * start with a "newww" category that gathers single landscapes that are new and not yet notified.
 * After it comes one category for each whole group that is new and not notified. While composing,
 * the shown groups and landscape infos are recorded as pending. commitPending, run from resume and
 * pause, marks them notified and saves the showcase on the IO executor. The selectedLandscape
 * LiveData carries the user's pick, and getDefaultLandscapeId chooses a fallback item id from the
 * composed list.
 */
package yo.activity.guide;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.UiThread;

import java.util.ArrayList;
import java.util.List;

import rs.lib.LibLog;
import rs.lib.collection.LibCollections;
import rs.lib.locale.LibStrings;

import yo.host.ui.landscape.LandscapeCategory;
import yo.host.ui.landscape.LandscapeItem;
import yo.host.ui.landscape.repository.ShowcaseViewItemRepository;
import yo.host.ui.landscape.viewmodel.ObservableLiveData;
import yo.lib.model.landscape.LandscapeShowcaseRepository;
import yo.lib.model.landscape.LocalGroupInfo;
import yo.lib.model.landscape.api.model.ServerLandscapeInfo;
import yo.lib.model.landscape.cache.GroupEntity;
import yo.lib.model.landscape.cache.ShowcaseWithGroups;
import yo.lib.model.location.database.IOExecutorTask;
import yo.lib.model.repository.YoRepository;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

public class NewLandscapeViewModel extends ViewModel {

	private MutableLiveData<LandscapeItem> selectedLandscape = new ObservableLiveData<>();
	private MutableLiveData<List<LandscapeCategory>> categories = new ObservableLiveData<>();
	/**
	 * Guarded by this object's monitor: composeItemList may write it on the IO thread while
	 * commitPending reads it on the UI thread. A newer composed set replaces any set not yet
	 * committed.
	 */
	private PendingChanges pendingChanges;

	public void load() {
		ShowcaseWithGroups result = YoRepository.geti().getShowcaseRepository().getShowcase();
		// A null showcase means it must be retrieved, and that is done on the IO executor instead
		// of the calling thread.
		boolean cached = result != null;

		if (cached) {
			categories.setValue(composeItemList());
		}
		else {
			IOExecutorTask.execute(new Runnable() {
				@Override
				public void run() {
					YoRepository.geti().getShowcaseRepository().retrieveShowcase();
					// postValue is used because this runs off the main thread.
					categories.postValue(composeItemList());
				}
			});
		}
	}

	public List<LandscapeCategory> composeItemList() {
		long t = System.currentTimeMillis();

		List<LandscapeCategory> list = new ArrayList<>();

		// The "newww" id marks the aggregated category; getDefaultLandscapeId compares against the
		// same literal.
		LandscapeCategory newCategory = new LandscapeCategory("newww", LibStrings.get("Landscapes"));
		newCategory.items = new ArrayList<>();

		LandscapeShowcaseRepository repository = YoRepository.geti().getShowcaseRepository();
		ShowcaseWithGroups showcase = repository.retrieveShowcase();
		LandscapeInfoCollection landscapes = LandscapeInfoCollection.geti();

		PendingChanges pending = new PendingChanges();

		for (int i = 0; i < showcase.groups.size(); i++) {
			GroupEntity group = showcase.groups.get(i);
			LocalGroupInfo localInfo = group.localInfo;

			String categoryId = Long.toString(group.groupId);

			// A whole group becomes its own category only when it is new, not yet notified and has
			// landscapes. Its landscapes are then not checked one by one. A new group with no
			// landscapes falls through to the per-landscape loop, which finds nothing.
			if (localInfo.isNew && !localInfo.isNotified && !group.serverInfo.landscapes.isEmpty()) {
				LandscapeCategory category = new LandscapeCategory(categoryId, LibStrings.get(group.serverInfo.name));
				category.items = toLandscapeItems(categoryId, group.serverInfo.landscapes);
				list.add(category);

				pending.groups.add(group);

				continue;
			}

			List<LandscapeItem> items = new ArrayList<>();

			for (int j = 0; j < group.serverInfo.landscapes.size(); j++) {
				ServerLandscapeInfo landscapeInfo = group.serverInfo.landscapes.get(j);
				String landscapeId = Integer.toString(landscapeInfo.id);
				// Landscapes are looked up by their resolved photo landscape URL; ones missing
				// from the collection are skipped.
				LandscapeInfo info = landscapes.get(LandscapeServer.resolvePhotoLandscapeUrl(landscapeId));

				if (info != null && info.isNew() && !info.isNotified()) {
					LandscapeItem item = ShowcaseViewItemRepository.createLandscapeItem("newww", landscapeId, landscapeInfo.name);
					items.add(item);

					pending.landscapes.add(info);
				}
			}

			if (!items.isEmpty()) {
				newCategory.items.addAll(items);
			}
		}

		if (!newCategory.items.isEmpty()) {
			// The aggregate goes first only when it is not empty. For example, group A is new with
			// 3 landscapes and group B is old with 2 of its 5 landscapes new: the result is newww
			// with 2 items, then A with 3.
			list.add(0, newCategory);
		}


		LibLog.logFormat("NewLandscapeViewModel", "composeItemList: finished in %d ms, categories %d", System.currentTimeMillis() - t, list.size());

		// An empty pending set leaves any earlier uncommitted set untouched.
		if (!pending.isEmpty()) {
			// An uncached load composes on the IO thread.
			synchronized (this) {
				pendingChanges = pending;
			}
		}

		return list;
	}

	@UiThread
	public void resume() {
		commitPending();
	}

	public void pause() {
		commitPending();
	}

	/**
	 * After one commit the field is null, so a second call, such as pause after resume, does
	 * nothing until composeItemList records new changes.
	 */
	private synchronized void commitPending() {
		if (pendingChanges == null) {
			return;
		}

		updateLandscapeInfos(pendingChanges.landscapes);
		updateGroups(pendingChanges.groups);

		pendingChanges = null;
	}

	@UiThread
	private void updateLandscapeInfos(List<LandscapeInfo> landscapes) {
		if (landscapes.isEmpty()) {
			return;
		}

		long start = System.currentTimeMillis();

		for (int i = 0; i < landscapes.size(); i++) {
			LandscapeInfo info = landscapes.get(i);
			// Each info is flagged and applied one by one on the UI thread.
			info.setNotified(true);
			info.apply();
		}

		long spent = System.currentTimeMillis() - start;
		LibLog.logFormat("NewLandscapeViewModel", "updateLandscapeInfos: items %d in %d ms", landscapes.size(), spent);
	}

	private void updateGroups(List<GroupEntity> groups) {
		if (groups.isEmpty()) {
			return;
		}

		long start = System.currentTimeMillis();

		final LandscapeShowcaseRepository repository = YoRepository.geti().getShowcaseRepository();
		final ShowcaseWithGroups showcase = repository.getShowcase();

		for (int i = 0; i < groups.size(); i++) {
			final GroupEntity group = groups.get(i);

			// Only groups still in the current showcase, matched by id, get isNotified set. The
			// flag goes on the pending GroupEntity object, and the whole showcase is then saved.
			int index = LibCollections.firstIndexOf(showcase.groups, new LibCollections.ItemCondition<GroupEntity>() {
				@Override
				protected boolean condition() {
					return group.id == item.id;
				}
			});

			if (index != -1) {
				group.localInfo.isNotified = true;
			}
		}

		long spent = System.currentTimeMillis() - start;
		LibLog.logFormat("NewLandscapeViewModel", "updateGroups: items %d in %d ms", groups.size(), spent);

		// The save runs on the IO executor so the calling thread does not wait for storage.
		new IOExecutorTask() {
			@Override
			protected void doRun() {
				repository.save(showcase);
			}
		}.start();
	}

	private static List<LandscapeItem> toLandscapeItems(String categoryId, List<ServerLandscapeInfo> serverLandscapeInfos) {
		List<LandscapeItem> items = new ArrayList<>();

		for (int i = 0; i < serverLandscapeInfos.size(); i++) {
			ServerLandscapeInfo info = serverLandscapeInfos.get(i);
			LandscapeItem item = ShowcaseViewItemRepository.createLandscapeItem(categoryId, Integer.toString(info.id), info.name);
			items.add(item);
		}

		return items;
	}

	public LiveData<LandscapeItem> getSelectedLandscape() {
		return selectedLandscape;
	}

	public LiveData<List<LandscapeCategory>> getCategories() {
		return categories;
	}

	public void selectLandscape(LandscapeItem landscapeItem) {
		selectedLandscape.setValue(landscapeItem);
	}

	public String getDefaultLandscapeId() {
		List<LandscapeCategory> categories = this.categories.getValue();

		if (categories == null || categories.size() == 0) {
			// Returns null before any categories have been loaded.
			return null;
		}

		LandscapeCategory topCategory = categories.get(0);

		// [newww] alone uses newww; [newww, A] uses A; [A, ...] uses A. Taking item 0 works for
		// lists from composeItemList, which never adds an empty category.
		boolean useTopCategory = topCategory.id.equals("newww") && categories.size() == 1 || !topCategory.id.equals("newww");
		String landscapeId ;

		if (useTopCategory) {
			landscapeId = topCategory.items.get(0).id;
		}
		else {
			landscapeId = categories.get(1).items.get(0).id;
		}

		return landscapeId;
	}

	private static class PendingChanges {
		public List<LandscapeInfo> landscapes = new ArrayList<>();
		public List<GroupEntity> groups = new ArrayList<>();

		public boolean isEmpty() {
			return landscapes.isEmpty() && groups.isEmpty();
		}
	}
}
