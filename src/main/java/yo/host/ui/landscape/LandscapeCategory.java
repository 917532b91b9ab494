package yo.host.ui.landscape;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of landscapes: "native", "near", "user", "recent", or a showcase group by its id.
 */
public class LandscapeCategory {
    public String id;
    public String title;
    public List<LandscapeItem> items = new ArrayList<>();
    public boolean isPremium;
    public boolean isNew;
    public boolean userCreated;
    public boolean needsPermission;
    public boolean loading;
    public long ageMillis;
    public int sortIndex;
    public boolean loaded;
    public boolean expanded;
    public boolean highlight;
    public boolean pending;
    /** 0 portrait, 1 landscape. */
    public int orientation;

    public LandscapeCategory(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * The row's place in the list: native, near, user, recent, then the showcase groups.
     */
    public int getOrder() {
        switch (id) {
            case "native":
                return 0;
            case "near":
                return 1;
            case "user":
                return 2;
            case "recent":
                return 3;
            default:
                return 4;
        }
    }
}
