/*
 * Keeps a last-in-first-out stack of named navigation items for the main UI thread. putItem pushes
 * an item unless it equals the current top. popItem removes the top and then dispatches a
 * ChangeEvent on changeEvents, so listeners learn which item is now on top. Equality is by name,
 * and LocationItem also compares the location id, so two location entries count as the same only
 * when both match.
 */
package yo.activity;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import java.util.LinkedList;
import java.util.List;

import rs.lib.LibLog;
import rs.lib.event.LibEvent;
import rs.lib.event.Signal;
import rs.lib.util.LibAssert;

public class BackStack {

	private List<BackStackItem> items = new LinkedList<>();

	public Signal<ChangeEvent> changeEvents = new Signal<ChangeEvent>();

	@UiThread
	public void putItem(BackStackItem item) {
		LibAssert.checkMainThread();
		int size = items.size();
		LibLog.logFormat("YoBackStack", "putItem: %s", item);

		// Only the top is checked for a duplicate: pushing A, B, A keeps three items, while
		// pushing A then A keeps one. A push never dispatches a change event.
		if (!items.isEmpty() && items.get(items.size() -1 ).equals(item)) {
			return;
		}

		items.add(item);

		LibLog.logFormat("YoBackStack", "putItem: items before %d, after %d", size, items.size());
	}

	@UiThread
	public boolean popItem()
	{
		LibAssert.checkMainThread();
		LibLog.logFormat("YoBackStack", "popItem: count=%d", items.size());

		if (items.isEmpty()) {
			return false;
		}
		items.remove(items.size() -1);

		// The event carries the new top, or null when this pop emptied the stack.
		BackStackItem topItem = items.isEmpty() ? null : items.get(items.size() -1);
		ChangeEvent e = new ChangeEvent(topItem);
		changeEvents.dispatch(e);

		return true;
	}

	public void removeBottomItem()
	{
		LibLog.logFormat("YoBackStack", "removeBottomItem");
		// The stack must not be empty here, because LinkedList.remove(0) on an empty list throws
		// IndexOutOfBoundsException.
		items.remove(0);
	}

	public void clear() {
		LibAssert.checkMainThread();
		LibLog.logFormat("YoBackStack", "clear");
		items.clear();
	}

	@Nullable
	public BackStackItem peekItem() {
		return items.isEmpty() ? null : items.get(items.size()-1);
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public static class BackStackItem {

		public String name;

		public BackStackItem(String name)
		{
			this.name = name;
		}

		@Override
		public String toString()
		{
			return name;
		}

		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (this == o) {
				return true;
			}
			BackStackItem item = (BackStackItem)o;

			return name.equals(item.name);
		}
	}

	public static class LocationItem extends BackStackItem {

		@Nullable
		public String locationId;


		/**
		 * The name is fixed to "location", so every LocationItem shares its base name and only
		 * locationId tells two apart.
		 */
		public LocationItem(String locationId)
		{
			super("location");
			LibAssert.assertNotNull(locationId, "locationId can't be null");
			this.locationId = locationId;
		}

		public boolean equals(Object other) {
			if (!super.equals(other)) {
				return false;
			}
			if (!(other instanceof LocationItem)) {
				return false;
			}

			LocationItem loc = (LocationItem)other;

			return locationId.equals(loc.locationId);
		}

		public String toString()
		{
			return super.toString() + String.format(", location=%s", locationId);
		}

	}

	public static class ChangeEvent extends LibEvent {
		@Nullable
		public BackStackItem item;

		public ChangeEvent(BackStackItem item)
		{
			super("change");

			this.item = item;
		}
	}
}
