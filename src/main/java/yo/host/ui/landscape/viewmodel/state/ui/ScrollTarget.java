package yo.host.ui.landscape.viewmodel.state.ui;

/**
 * An item of a category by its position: its look changed, it was removed (position is the one
 * it had), or it must be scrolled into view (visible).
 */
public class ScrollTarget {
    public String categoryId;
    public int position;
    public boolean changed;
    public boolean removed;
    public boolean visible;
}
