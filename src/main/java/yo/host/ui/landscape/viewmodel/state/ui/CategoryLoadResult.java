package yo.host.ui.landscape.viewmodel.state.ui;

/**
 * A category's items were (re)loaded, empty when it has none left; or its row changed, or it
 * must be reloaded.
 */
public class CategoryLoadResult {
    public String categoryId;
    public boolean empty;
    public boolean changed;
    public boolean reload;

    public CategoryLoadResult(String categoryId) {
        this.categoryId = categoryId;
    }
}
