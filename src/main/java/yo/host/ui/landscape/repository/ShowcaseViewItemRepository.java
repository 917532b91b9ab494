/*
 * Turns the showcase's server groups into landscape categories and publishes them as a
 * RepositoryResult through itemsData. loadMore marks the data as loading and runs the showcase
 * update task inside a TaskGroup. When that task finishes, an IO task builds the categories from
 * the stored showcase and publishes them. A result with no data is published when neither a fresh
 * result nor a stored showcase exists. loadTask is non-null while a load is in progress and guards
 * against overlapping loads.
 */
package yo.host.ui.landscape.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rs.lib.LibLog;
import rs.lib.collection.LibCollections;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.locale.LibStrings;
import rs.lib.task.ResultTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.task.TaskGroup;
import rs.lib.util.LibAssert;

import yo.host.HostApp;
import yo.host.model.LandscapeSettings;
import yo.host.model.flags.LandscapeFlags;
import yo.host.ui.landscape.LandscapeCategory;
import yo.host.ui.landscape.LandscapeItem;
import yo.host.ui.landscape.viewmodel.ObservableLiveData;

import yo.lib.model.landscape.LocalGroupInfo;
import yo.lib.model.landscape.api.model.ServerGroupInfo;
import yo.lib.model.landscape.api.model.ServerLandscapeInfo;
import yo.lib.model.landscape.cache.GroupEntity;
import yo.lib.model.landscape.cache.ShowcaseWithGroups;
import yo.lib.model.location.database.IOExecutorTask;
import yo.lib.model.repository.YoRepository;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

public class ShowcaseViewItemRepository {
    private List<LandscapeCategory> items = new ArrayList<>();
    private MutableLiveData<RepositoryResult<List<LandscapeCategory>>> itemsData = new ObservableLiveData<>();
    private TaskGroup loadTask;
    private int groupCount;

    /**
     * True before the first result, after an error, or while fewer categories are built than the
     * server's group count; for example, 8 built of 10 reported still has more.
     */
    public boolean hasMore() {
        return itemsData.getValue() == null || itemsData.getValue().isError() || items.size() < groupCount;
    }

    @UiThread
    public void loadMore(int from) {
        LibLog.log("ShowcaseViewItemRepository", "loadMore:");

        LibAssert.checkMainThread();
        if (itemsData.getValue() != null) {
            LibAssert.check(!itemsData.getValue().isLoading(), "Already loading");
        }

        if (loadTask != null) {
            throw new IllegalStateException("Task already running");
        }

        itemsData.setValue(RepositoryResult.loading());
        // The update task may already be running, so it is only started here when idle; the finish
        // listener is attached in either case.
        Task task = YoRepository.geti().getShowcaseRepository().requestUpdateTask();
        task.onFinishSignal.add(updateListener);
        loadTask = new TaskGroup();
        loadTask.add(task, true);
        if (!task.isRunning()) {
            task.start();
        }
        loadTask.start();
    }

    private LibEventListener updateListener = new LibEventListener() {
        @Override
        public void onEvent(Object event) {
            handleUpdate((LibEvent) event);
        }

        public void handleUpdate(LibEvent e) {
            // The finished update task's result is read as a ShowcaseWithGroups and passed on
            // unchanged.
            ResultTask task = (ResultTask) ((TaskEvent) e).getTask();
            ShowcaseWithGroups data = (ShowcaseWithGroups) task.getResult();
            handleUpdateTaskFinished(data);
        }
    };

    /**
     * ok is false only when the update produced nothing and no showcase was stored before; then a
     * result with no data is published at once. A fresh result clears the built categories and
     * count before rebuilding. With only the stored showcase, the old items stay until
     * prepareResults replaces them.
     */
    private void handleUpdateTaskFinished(@Nullable final ShowcaseWithGroups data) {
        ShowcaseWithGroups showcase = YoRepository.geti().getShowcaseRepository().getShowcase();

        boolean ok = !(data == null && showcase == null);
        LibLog.log("ShowcaseViewItemRepository", "handleUpdateTaskFinished: ok=%b", ok);
        if (data != null) {
            items.clear();
            groupCount = 0;
        }

        if (!ok) {
            loadTask = null;
            itemsData.setValue(RepositoryResult.of(null));
            return;
        }

        IOExecutorTask task = new IOExecutorTask() {
            @Override
            protected void doRun() {
                prepareResults();
            }

            @Override
            protected void doFinish(TaskEvent e) {
                loadTask = null;
                itemsData.setValue(RepositoryResult.of(items));
            }
        };

        // The build runs inside loadTask, whose reference is released once the result is
        // published.
        loadTask.add(task, false, "successive");
    }

    @WorkerThread
    private void prepareResults() {
        long t = System.currentTimeMillis();
        ShowcaseWithGroups data = YoRepository.geti().getShowcaseRepository().getShowcase();

        List<LandscapeCategory> categories = new ArrayList<>(data.groups.size());

        for (int i = 0; i < data.groups.size(); i++) {
            LandscapeCategory item = toCategoryItem(data.groups.get(i));
            item.sortIndex = i;
            categories.add(
                    item
            );
        }

        // new groups go first, otherwise the server order is kept
        Collections.sort(categories, new Comparator<LandscapeCategory>() {
            @Override
            public int compare(LandscapeCategory a, LandscapeCategory b) {
                return compareCategories(a, b);
            }

            // Ties fall back to server order: server order A, B(new), C comes out as B, A, C.
            public int compareCategories(LandscapeCategory a, LandscapeCategory b) {
                if (a.isNew || b.isNew) {
                    if (a.isNew && !b.isNew) {
                        return -1;
                    }
                    if (!a.isNew && b.isNew) {
                        return 1;
                    }
                    return a.sortIndex - b.sortIndex;
                }
                return a.sortIndex - b.sortIndex;

            }
        });
        // items and groupCount are replaced here on the worker; doFinish and hasMore read them
        // afterwards.
        items = categories;
        groupCount = data.showcase.groupCount;
        LibLog.info("ShowcaseViewItemRepository", "prepareResults: finished in %d ms", System.currentTimeMillis() - t);
    }

    /**
     * A group is new only if its local flag is set and its local timestamp is under 14 days old.
     * For example, a group stamped 3 days ago with isNew true gets an ageMillis of 3 days;
     * otherwise ageMillis is left unset.
     */
    private LandscapeCategory toCategoryItem(GroupEntity group) {
        String groupId = Long.toString(group.groupId);

        ServerGroupInfo serverInfo = group.serverInfo;
        LocalGroupInfo localInfo = group.localInfo;
        LandscapeCategory result = new LandscapeCategory(groupId, LibStrings.get(serverInfo.name));
        result.isPremium = serverInfo.isPremium;

        long newDuration = TimeUnit.DAYS.toMillis(14);
        long dt = System.currentTimeMillis() - localInfo.timestamp;
        result.isNew = dt < newDuration && localInfo.isNew;
        if (result.isNew) {
            // setting age only if it is new
            result.ageMillis = dt;
        }

        List<LandscapeItem> items = new ArrayList<>();

        boolean disableBPremium = LandscapeFlags.isPremiumDisabled();

        LandscapeInfoCollection collection = LandscapeInfoCollection.geti();
        LandscapeSettings settings = HostApp.getInstance().getModel().getLandscapeSettings();

        for (int i = 0; i < serverInfo.landscapes.size(); i++) {
            ServerLandscapeInfo serverLandscapeInfo = serverInfo.landscapes.get(i);
            // The item's own premium flag wins when present; when it is null, the group's flag
            // applies.
            LandscapeItem item = createLandscapeItem(groupId, Integer.toString(serverLandscapeInfo.id), serverLandscapeInfo.name);
            // inherit group premium field
            item.isPremium = (serverLandscapeInfo.isPremium == null) && result.isPremium || (serverLandscapeInfo.isPremium != null && serverLandscapeInfo.isPremium);
            // first item in group is not premium and no premium features
            if (i == 0 || disableBPremium || settings.isPremiumUnlocked()) {
                item.isPremium = false;
            }
            LandscapeInfo info = collection.get(item.id);

            // Items in a new group are never marked new themselves. Otherwise an item is new only
            // if its collection info is under 14 days old and that info still reports isNew.
            item.isNew = !result.isNew && info != null && System.currentTimeMillis() - info.getTimestamp() < newDuration;
            if (item.isNew) {
                if (info != null) {
                    item.isNew = info.isNew();
                }
            }

            items.add(item);
        }
        result.items = items;
        return result;
    }

    /**
     * Builds an unsaved item of type 2 whose landscape and thumbnail URLs both come from the photo
     * id through the landscape server; the third argument is stored as groupName.
     */
    public static LandscapeItem createLandscapeItem(String groupId, String photoId, String groupName) {
        String landscapeUrl = LandscapeServer.resolvePhotoLandscapeUrl(photoId);
        LandscapeItem landscape = new LandscapeItem(groupId, landscapeUrl);
        landscape.groupName = groupName;
        landscape.isSaved = false;
        landscape.type = 2;
        landscape.thumbnailUrl = LandscapeServer.resolvePhotoThumbnailUrl(photoId);
        return landscape;
    }

    @UiThread
    public void saveGroupNewState(LandscapeCategory item) {
        ShowcaseWithGroups showcase = YoRepository.geti().getShowcaseRepository().getShowcase();
        try {
            int id = Integer.parseInt(item.id);
            GroupEntity entity = LibCollections.find(showcase.groups, new LibCollections.ItemCondition<GroupEntity>() {
                @Override
                protected boolean condition() {
                    return item.groupId == id;
                }
            });
            if (entity == null) {
                return;
            }

            entity.localInfo.isNew = item.isNew;
            entity.localInfo.isNotified = true;
            new IOExecutorTask() {
                @Override
                protected void doRun() {
                    YoRepository.geti().getShowcaseRepository().update(entity);
                }
            }.start();
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public LiveData<RepositoryResult<List<LandscapeCategory>>> getItemsData() {
        return itemsData;
    }
}
