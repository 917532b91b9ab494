package yo.host.ui.landscape;

import yo.lib.yogl.stage.landscape.LandscapeInfo;

/**
 * One landscape of a category; id is the landscape's id (a server landscape's URL, a local
 * file's file:// URL, or a native landscape's name).
 */
public class LandscapeItem {
    public String categoryId;
    public String id;
    public String title;
    public LandscapeInfo info;
    public String thumbnailUrl;
    public String groupName;
    public boolean isSaved;
    public boolean isPremium;
    public boolean isNew;
    public boolean isUserLandscape;
    public boolean isImported;
    public boolean selected;
    /** Taken into the organizer's multi-select (the user's own landscapes). */
    public boolean selectable;
    public boolean isDefault;
    public boolean highlightCategory;
    public boolean isPendingHighlight;
    /** 2 for a landscape of the landscape server. */
    public int type;

    public LandscapeItem(String categoryId, String id) {
        this.categoryId = categoryId;
        this.id = id;
    }
}
