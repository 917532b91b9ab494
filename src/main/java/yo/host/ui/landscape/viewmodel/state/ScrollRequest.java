package yo.host.ui.landscape.viewmodel.state;

/**
 * Scroll the list to an item of a category, by their indices; instant skips the animation,
 * highlight brings the item to the middle.
 */
public class ScrollRequest {
    public final int categoryIndex;
    public final int itemIndex;
    public boolean instant;
    public boolean highlight;

    public ScrollRequest(int categoryIndex, int itemIndex) {
        this.categoryIndex = categoryIndex;
        this.itemIndex = itemIndex;
    }
}
