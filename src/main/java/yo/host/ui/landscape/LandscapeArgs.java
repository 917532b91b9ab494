package yo.host.ui.landscape;

import java.util.List;

/**
 * What the landscape lists are opened for: the current landscape, the ids of the landscapes
 * near the location (the "near" row; none when null) and the category to show.
 */
public class LandscapeArgs {
    public String landscapeId;
    public List<String> nearbyFilter;
    public String selectedCategory;
}
