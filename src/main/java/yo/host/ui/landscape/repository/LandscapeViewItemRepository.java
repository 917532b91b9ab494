/*
 * Builds the list of landscape categories and publishes it through LiveData. Live and nearby items
 * are gathered at once, user and recent categories are filled on an IO task, and showcase groups
 * arrive through an observed LiveData. A synchronized map from category id to category is shared
 * by the main thread and the IO worker. categoriesData carries the ordered list to observers and
 * resultData reports each finished reload. The showcase observer ignores updates until loadItems
 * has published a first list, and unsubscribe detaches the observer that the constructor
 * registers.
 */
package yo.host.ui.landscape.repository;

import android.Manifest;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.LibAnalytics;
import rs.lib.LibFlags;
import rs.lib.LibLog;
import rs.lib.collection.LibCollections;
import rs.lib.locale.LibStrings;
import rs.lib.task.TaskEvent;
import rs.lib.util.LibAssert;
import rs.lib.util.LibPermissions;

import yo.host.ui.landscape.LandscapeArgs;
import yo.host.ui.landscape.LandscapeCategory;
import yo.host.ui.landscape.LandscapeItem;
import yo.host.ui.landscape.viewmodel.ObservableLiveData;
import yo.host.ui.landscape.viewmodel.state.ui.CategoryLoadResult;

import yo.lib.model.location.database.IOExecutorTask;

public class LandscapeViewItemRepository {
    private final ImportedLandscapeRepository importedRepository;
    private final NativeLandscapeRepository liveRepository;
    private final NearbyLandscapeRepository nearbyRepository;
    private final UserLandscapeRepository userRepository;

    /**
     * Merges each finished showcase result into the published list. Loading states are skipped and
     * an error counts as an empty list. Only groups whose id is not yet in the map and that have
     * items are appended, so a repeated delivery of the same groups adds nothing.
     */
    private final Observer<RepositoryResult<List<LandscapeCategory>>> categoryObserver = new Observer<RepositoryResult<List<LandscapeCategory>>>() {
        @Override
        public void onChanged(@Nullable RepositoryResult<List<LandscapeCategory>> result) {
            handleResult(result);
        }

        public void handleResult(@Nullable RepositoryResult<List<LandscapeCategory>> result) {
            if (result.isLoading()) {
                return;
            }
            List<LandscapeCategory> list = result.getData();
            if (result.isError()) {
                list = Collections.emptyList();
            }
            // Until loadItems has published a list there is nothing to append to, so the update is
            // dropped; loadItems reads the showcase's current value itself.
            if (categoriesData.getValue() == null) {
                return;
            }
            // A new list is built and set rather than changing the old one, so observers receive a
            // fresh value.
            List<LandscapeCategory> newData = new ArrayList<>(categoriesData.getValue());
            for (int i = 0; i < list.size(); i++) {
                LandscapeCategory item = list.get(i);
                if (!categories.containsKey(item.id) && !item.items.isEmpty()) {
                    categories.put(item.id, item);
                    newData.add(item);
                }
            }

            categoriesData.setValue(newData);
        }
    };

    private final ShowcaseViewItemRepository showcaseRepository;

    /**
     * The context comes from the analytics singleton, not from a constructor argument; it is
     * handed to the sub-repositories and used for permission checks.
     */
    private Context context = LibAnalytics.getInstance().getContext();

    // Read on the IO worker while the main thread adds and removes categories.
    private Map<String, LandscapeCategory> categories = Collections.synchronizedMap(new HashMap<String, LandscapeCategory>());

    /**
     * The ordered category list that observers see. Merges and insertions replace it, but doFinish
     * removes an empty category from the current list in place.
     */
    private MutableLiveData<List<LandscapeCategory>> categoriesData = new ObservableLiveData<>();

    /**
     * Detaches the observer registered with observeForever in the constructor; after this,
     * showcase results no longer reach categoriesData.
     */
    public void unsubscribe() {
        showcaseRepository.getItemsData().removeObserver(categoryObserver);
    }

    /**
     * Must run on the main thread, as observeForever requires. Creates one of each sub-repository
     * and starts listening for showcase results at once.
     */
    public LandscapeViewItemRepository() {
        LibAssert.checkMainThread();

        importedRepository = new ImportedLandscapeRepository(context);
        liveRepository = new NativeLandscapeRepository(context);
        nearbyRepository = new NearbyLandscapeRepository();
        userRepository = new UserLandscapeRepository(context);
        showcaseRepository = new ShowcaseViewItemRepository();
        showcaseRepository.getItemsData().observeForever(categoryObserver);
    }

    @UiThread
    public void loadItems() {
        LibAssert.checkMainThread();
        LibLog.log("LandscapeViewItemRepository", "loadItems");

        long t = System.currentTimeMillis();
        List<LandscapeCategory> categories = new ArrayList<>();

        LandscapeCategory liveCategory = new LandscapeCategory("native", LibStrings.get("Live landscapes"));
        // Live is put in the map even when its item list is empty, so lookups by id still find it.
        this.categories.put(liveCategory.id, liveCategory);
        liveCategory.items = liveRepository.getItems();
        categories.add(liveCategory);

        LandscapeCategory nearbyCategory = new LandscapeCategory("near", LibStrings.get("Nearby"));
        // Nearby enters the map before its items are known, so it stays findable by id even when
        // an empty result keeps it out of the list.
        this.categories.put(nearbyCategory.id, nearbyCategory);
        // filter must have been set through setFilter before this call, since its nearby part is
        // read here.
        nearbyRepository.setFilter(filter.nearbyFilter);
        List<LandscapeItem> nearbyItems = nearbyRepository.getItems();
        if (!nearbyItems.isEmpty()) {
            nearbyCategory.items = nearbyItems;
            categories.add(nearbyCategory);
        }

        LandscapeCategory userCategory = new LandscapeCategory("user", LibStrings.get("My landscapes"));
        userCategory.userCreated = true;
        userCategory.items = Collections.emptyList();
        // Without read permission the user category is shown empty with needsPermission set and no
        // load starts; with permission, loading stays true until the IO task clears it.
        boolean hasPermission = LibPermissions.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        userCategory.needsPermission = !hasPermission;
        if (hasPermission) {
            userCategory.loading = true;
        }

        if (!LibFlags.testMode) {
            categories.add(userCategory);
            // The category must be in the map before reloadCategoryItems, because its worker looks
            // the category up by id.
            putCategory(userCategory);

            if (hasPermission) {
                reloadCategoryItems("user");
            }
        }

        LandscapeCategory recentCategory = new LandscapeCategory("recent", LibStrings.get("Recent"));
        recentCategory.items = Collections.emptyList();

        if (!LibFlags.testMode) {
            recentCategory.loading = true;
        }

        if (!LibFlags.testMode) {
            // Registered before the reload for the same reason as the user category: the worker
            // asserts that the category is present.
            this.categories.put(recentCategory.id, recentCategory);
            categories.add(recentCategory);

            reloadCategoryItems("recent");
        }

        // Showcase groups loaded before this call are appended here; later ones come through
        // categoryObserver, which skips ids already in the map.
        RepositoryResult<List<LandscapeCategory>> result = showcaseRepository.getItemsData().getValue();
        if (result != null && result.isSuccess()) {
            List<LandscapeCategory> list = result.getData();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    LandscapeCategory item = list.get(i);
                    this.categories.put(item.id, item);
                    categories.add(item);
                }
            }
        }

        LibLog.log("LandscapeViewItemRepository", "loadItems: finished in %d ms", System.currentTimeMillis() - t);

        // The list is published before the IO reloads finish. Their changes to items and loading
        // flags land on the category objects already in this list, and completion is signalled
        // through resultData.
        categoriesData.setValue(categories);
    }

    @UiThread
    public void reloadCategoryItems(String categoryId) {
        LibLog.log("LandscapeViewItemRepository", "reloadCategoryItems: %s", categoryId);

        LibAssert.checkMainThread();

        if (getCategory(categoryId) == null && "recent".equals(categoryId)) {
            ensureRecentCategory(categoryId);
        }

        IOExecutorTask task = new IOExecutorTask<CategoryLoadResult>() {
            @Override
            protected void doRun() {
                // Runs on the worker, so it goes through the synchronized getCategory.
                LandscapeCategory category = getCategory(categoryId);
                LibAssert.assertNotNull(category, String.format("Category NOT found %s", categoryId));
                if (category == null) {
                    LibLog.logError(String.format("Category NOT found %s", categoryId));
                    return;
                }

                // loading is cleared on the shared category object that observers already hold,
                // before its items are replaced.
                category.loading = false;

                // The selected item is captured before fillCategoryItems swaps the list, so its id
                // can be looked up afterwards.
                LandscapeItem selected = LibCollections.find(category.items, new LibCollections.ItemCondition<LandscapeItem>() {
                    @Override
                    protected boolean condition() {
                        return item.selected;
                    }
                });

                fillCategoryItems(categoryId);

                if (selected != null) {
                    // The id is searched across all categories. The first category containing it
                    // gets its item reselected, and that may be a different category.
                    LandscapeItem equivalentSelected = findLandscapeInAnyCategory(selected.id);
                    if (equivalentSelected != null) {
                        equivalentSelected.selected = true;
                    }
                }

                CategoryLoadResult result = new CategoryLoadResult(categoryId);

                // the user category is never reported as empty
                if (!"user".equals(category.id)) {
                    result.empty = category.items.isEmpty();
                }

                setResult(result);
            }

            @Override
            protected void doFinish(TaskEvent e) {
                // A null result means doRun found no category, so nothing is removed or reported.
                CategoryLoadResult result = getResult();
                if (result == null) {
                    return;
                }

                // An empty non-user category is dropped from the map and from the published list
                // in place. No new categoriesData value is set; the change is signalled only
                // through resultData.
                if (result.empty) {
                    LandscapeCategory removed = categories.remove(categoryId);
                    if (removed != null) {
                        getCategoriesData().getValue().remove(removed);
                    }
                }

                resultData.setValue(result);
            }
        };

        task.start();
    }

    /**
     * Re-creates the recent category when it is absent, for example after an empty load removed
     * it. It is inserted into a copy of the published list, which is then sorted by getOrder. In
     * test mode nothing is added, so the worker's later lookup finds no category.
     */
    private void ensureRecentCategory(String categoryId) {
        if (!"recent".equals(categoryId)) {
            return;
        }

        LibAssert.check(getCategory(categoryId) == null, String.format("%s category already shown ", categoryId));
        if (getCategory(categoryId) != null) {
            return;
        }

        LandscapeCategory recentCategory = new LandscapeCategory("recent", LibStrings.get("Recent"));
        recentCategory.items = Collections.emptyList();
        if (!LibFlags.testMode) {
            recentCategory.loading = true;
        }

        if (!LibFlags.testMode) {
            this.categories.put(recentCategory.id, recentCategory);
            List<LandscapeCategory> value = categoriesData.getValue();
            List<LandscapeCategory> copy = new ArrayList<>(value);
            copy.add(recentCategory);
            Collections.sort(copy, new Comparator<LandscapeCategory>() {
                @Override
                public int compare(LandscapeCategory a, LandscapeCategory b) {
                    // Ascending getOrder: categories with orders 3 and 1 plus recent at 2 come out
                    // as 1, 2, 3.
                    return a.getOrder() - b.getOrder();
                }
            });
            categoriesData.setValue(copy);
        }
    }

    /**
     * Runs on the worker and replaces the items of the named category using the matching loader.
     * Any id other than "user" or "recent" logs an error, fails an assertion and leaves the
     * category untouched.
     */
    private void fillCategoryItems(String categoryId) {
        LandscapeCategory category = categories.get(categoryId);
        String message;
        int i = -1;
        // Dispatches on the id string: "recent" selects branch 1 and "user" selects branch 0. The
        // equals checks reject other strings that share a hash.
        switch (categoryId.hashCode()) {
            case -934918565:
                if (categoryId.equals("recent")) {
                    i = 1;
                    break;
                }
                break;
            case 3599307:
                if (categoryId.equals("user")) {
                    i = 0;
                    break;
                }
                break;
        }

        switch (i) {
            case 0:
                List<LandscapeItem> list = userRepository.loadLandscapes();
                category.userCreated = true;
                category.items = list;
                boolean hasPermission = LibPermissions.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                // needsPermission is only updated when nothing was loaded, and is never set in
                // test mode; a non-empty load keeps the earlier value.
                if (list.isEmpty()) {
                    category.needsPermission = !LibFlags.testMode && !hasPermission;
                }
                break;
            case 1:
                // An empty load empties the category, which is then reported as empty.
                category.items = importedRepository.loadLandscapes();
                break;
            default:
                message = "reloadCategoryItems NOT implemented for " + categoryId;
                LibLog.logError(message);
                LibAssert.check(false, message);
        }
    }

    public ShowcaseViewItemRepository getShowcaseRepository() {
        return showcaseRepository;
    }

    public Map<String, LandscapeCategory> getCategories() {
        return categories;
    }

    public LiveData<List<LandscapeCategory>> getCategoriesData() {
        return categoriesData;
    }

    private LandscapeArgs filter;

    /**
     * Stores the filter whose nearby part loadItems reads, and passes it on to the live
     * repository; call this before loadItems.
     */
    public void setFilter(LandscapeArgs filter) {
        this.filter = filter;
        liveRepository.setFilter(this.filter);
    }

    @Nullable
    public LandscapeItem findLandscape(String categoryId, String searchLandscapeId) {
        int caseIndex;
        switch (categoryId.hashCode()) {
            case 3599307:
                // An id that shares the hash but is not "user" falls through to the default case.
                if (categoryId.equals("user")) {
                    caseIndex = 0;
                    break;
                }
            default:
                caseIndex = -1;
                break;
        }

        if (caseIndex == 0) {
            return userRepository.findLandscape(searchLandscapeId);
        } else {
            LandscapeCategory category = categories.get(categoryId);
            if (category == null) {
                return null;
            }
            return LibCollections.find(category.items, new LibCollections.ItemCondition<LandscapeItem>() {
                @Override
                protected boolean condition() {
                    return item.id.equals(searchLandscapeId);
                }
            });
        }
    }

    @Nullable
    public final LandscapeItem findLandscapeInAnyCategory(String landscapeId) {
        LandscapeCategory category = LibCollections.find(new ArrayList<>(categories.values()), new LibCollections.ItemCondition<LandscapeCategory>() {
            @Override
            protected boolean condition() {
                return LibCollections.find(item.items, new LibCollections.ItemCondition<LandscapeItem>() {
                    @Override
                    protected boolean condition() {
                        return item.id.equals(landscapeId);
                    }
                }) != null;
            }
        });
        if (category == null) {
            return null;
        }
        return LibCollections.find(category.items, new LibCollections.ItemCondition<LandscapeItem>() {
            @Override
            protected boolean condition() {
                return item.id.equals(landscapeId);
            }
        });
    }

    /**
     * Synchronized on this, a lock separate from the map wrapper's own lock, which already guards
     * each single map call.
     */
    public synchronized void putCategory(LandscapeCategory categoryViewItem) {
        LibLog.log("LandscapeViewItemRepository", "putCategoryViewItem: %s", categoryViewItem.id);
        categories.put(categoryViewItem.id, categoryViewItem);
    }

    public synchronized LandscapeCategory getCategory(String categoryId) {
        return categories.get(categoryId);
    }

    /**
     * Carries one CategoryLoadResult per finished reloadCategoryItems, holding the category id and
     * whether the category ended empty.
     */
    private MutableLiveData<CategoryLoadResult> resultData = new ObservableLiveData<>();

    public LiveData<CategoryLoadResult> getResultData() {
        return resultData;
    }
}
