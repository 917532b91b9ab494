package yo.host.ui.landscape.viewmodel.state.ui;

/**
 * The edit bar (the buttons that make new landscapes): shown, open, and its colours.
 */
public class EditState {
    public boolean visible;
    public boolean active;
    public boolean showTitle;
    public int backgroundColor;
    public int tintColor;
    public int iconColor;
    public boolean canDelete;
}
