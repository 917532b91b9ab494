package yo.host.ui.landscape.viewmodel.state.ui;

/**
 * The hint that shows how to make a landscape; pending until the edit bar is first opened.
 */
public class HintState {
    public boolean visible;
    public boolean pending;
    public boolean changed;

    public HintState() {
    }

    public HintState(boolean visible) {
        this.visible = visible;
    }
}
