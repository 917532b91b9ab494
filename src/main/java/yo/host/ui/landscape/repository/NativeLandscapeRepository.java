/*
 * Builds the native category's items from two parallel arrays of ids and titles. Each title is
 * localized, and an item is selected when its id equals the filter's landscapeId. setFilter must
 * run before getItems, which reads the filter.
 */
package yo.host.ui.landscape.repository;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import rs.lib.locale.LibStrings;

import yo.host.ui.landscape.LandscapeArgs;
import yo.host.ui.landscape.LandscapeItem;

/**
 * The landscapes the app draws itself, by the ids the landscape loader knows them by; the
 * filter's current landscape is selected.
 */
public class NativeLandscapeRepository {
    /**
     * Parallel arrays where the same index means the same landscape. getItems walks IDS, so TITLES
     * needs at least as many entries.
     */
    private static final String[] IDS = {"village", "park", "winter", "mediterranean", "town", "americana", "city"};
    private static final String[] TITLES = {"Village", "Park", "Winter", "Mediterranean", "Town", "Americana", "City"};

    private LandscapeArgs filter;

    public NativeLandscapeRepository(Context context) {
    }

    public void setFilter(LandscapeArgs filter) {
        this.filter = filter;
    }

    public List<LandscapeItem> getItems() {
        List<LandscapeItem> items = new ArrayList<>();
        for (int i = 0; i < IDS.length; i++) {
            LandscapeItem item = new LandscapeItem("native", IDS[i]);
            item.title = LibStrings.get(TITLES[i]);
            // The comparison calls equals on the array id, so a null landscapeId selects no item.
            item.selected = IDS[i].equals(filter.landscapeId);
            items.add(item);
        }
        return items;
    }
}
