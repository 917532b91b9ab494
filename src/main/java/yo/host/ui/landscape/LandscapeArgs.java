package yo.host.ui.landscape;

import android.os.Bundle;

import java.util.List;
import java.util.Objects;

import yo.host.HostApp;
import yo.host.model.HostModel;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

/**
 * What the landscape lists are opened for: the current landscape, the ids of the landscapes
 * near the location (the "near" row; none when null) and the category to show.
 */
public class LandscapeArgs {
    public String landscapeId;
    public List<String> nearbyFilter;
    public String selectedCategory;
    /** The location the landscape is chosen for. */
    public LocationInfo location;
    /** The landscape to scroll to when the list opens. */
    public String pendingId;
    public boolean readOnly;
    public boolean shareEnabled;
    public boolean locationAware;
    public boolean showTitle;
    public boolean nearby;
    public boolean scrollOnOpen;
    public boolean animate;
    public boolean restoreRequired;
    public int tintColor;

    /**
     * The organizer's arguments: it opens for the home location and its landscape; the extras
     * name the landscape to scroll to (extra_scroll_to_landscape), whether it is brought to the
     * middle (extra_scroll_to_middle) and whether the list jumps to it (extra_scroll_to_selected).
     */
    public static LandscapeArgs fromBundle(Bundle bundle) {
        LandscapeArgs args = new LandscapeArgs();
        HostModel model = HostApp.getInstance().getModel();
        args.landscapeId = model.getHomeLandscapeId();
        args.location = LocationInfoCollection.geti().get(model.getLocationManager().resolveHomeId());
        args.locationAware = true;
        args.shareEnabled = true;
        args.pendingId = bundle.getString("extra_scroll_to_landscape");
        args.animate = bundle.getBoolean("extra_scroll_to_middle");
        args.scrollOnOpen = bundle.getBoolean("extra_scroll_to_selected");
        return args;
    }

    public boolean isSameAs(LandscapeArgs args) {
        return Objects.equals(landscapeId, args.landscapeId) && Objects.equals(pendingId, args.pendingId)
                && animate == args.animate && scrollOnOpen == args.scrollOnOpen;
    }
}
