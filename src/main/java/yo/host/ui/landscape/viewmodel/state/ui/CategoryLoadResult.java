package yo.host.ui.landscape.viewmodel.state.ui;

/**
 * A category's items were (re)loaded; empty when it has none left.
 */
public class CategoryLoadResult {
    public String categoryId;
    public boolean empty;

    public CategoryLoadResult(String categoryId) {
        this.categoryId = categoryId;
    }
}
