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

    public LandscapeItem(String categoryId, String id) {
        this.categoryId = categoryId;
        this.id = id;
    }
}
