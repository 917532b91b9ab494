package yo.host.ui.landscape.viewmodel.state.ui;

/**
 * A landscape to open, asked for by an action.
 */
public class SelectionRequest {
    public final String landscapeId;
    public final String categoryId;

    public SelectionRequest(String landscapeId, String categoryId) {
        this.landscapeId = landscapeId;
        this.categoryId = categoryId;
    }
}
