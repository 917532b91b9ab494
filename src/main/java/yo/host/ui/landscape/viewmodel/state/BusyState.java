/*
 * A busy flag, with the shared constants BUSY and IDLE for the two cases.
 */
package yo.host.ui.landscape.viewmodel.state;

public class BusyState {
    public static final BusyState BUSY = new BusyState(true);
    public static final BusyState IDLE = new BusyState(false);

    public final boolean busy;

    public BusyState(boolean busy) {
        this.busy = busy;
    }
}
