package yo.host.ui.landscape.viewmodel.state.ui;

/**
 * The top section: shown (visible), and the "where to show the landscape" row (enabled) with
 * the current choice as its title.
 */
public class ShareInfo {
    public boolean visible;
    public boolean enabled;
    public boolean locationAware;
    public String title;
}
