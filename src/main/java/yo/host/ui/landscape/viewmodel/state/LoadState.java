/*
 * Built only through the three factories because the constructor is private; a loaded state
 * answers false to both isLoading and isError.
 */
package yo.host.ui.landscape.viewmodel.state;

/**
 * The showcase's load: 0 loading, 1 failed, 2 loaded.
 */
public class LoadState {
    private final int state;

    private LoadState(int state) {
        this.state = state;
    }

    public static LoadState loading() {
        return new LoadState(0);
    }

    public static LoadState error() {
        return new LoadState(1);
    }

    public static LoadState loaded() {
        return new LoadState(2);
    }

    public boolean isLoading() {
        return state == 0;
    }

    public boolean isError() {
        return state == 1;
    }
}
