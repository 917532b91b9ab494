/*
 * Pairs the saved showcase's own data with its saved groups; both are empty until filled.
 */
package yo.lib.model.landscape.cache;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseWithGroups {
    public ShowcaseEntity showcase = new ShowcaseEntity();
    public List<GroupEntity> groups = new ArrayList<>();
}
