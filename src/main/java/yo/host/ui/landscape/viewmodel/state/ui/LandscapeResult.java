package yo.host.ui.landscape.viewmodel.state.ui;

/**
 * What the organizer returns: the chosen landscape and the activity result code (-1 chosen,
 * 0 back, 11 unlock).
 */
public class LandscapeResult {
    public boolean fromCategorySwitch;
    public String landscapeId;
    public String categoryId;
    public boolean modified;
    public boolean unlocked;
    public boolean canEdit;
    public boolean isUserLandscape;
    public int resultCode;
}
