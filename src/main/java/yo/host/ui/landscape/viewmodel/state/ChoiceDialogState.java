package yo.host.ui.landscape.viewmodel.state;

/**
 * A dialog to show (pendingSelection) or to close: a choice among titles, applied at once or,
 * when immediate, on OK; or a confirmation with a message.
 */
public class ChoiceDialogState {
    public boolean pendingSelection;
    public boolean immediate;
    public int selectedIndex;
    public CharSequence[] titles;
    public String message;

    public ChoiceDialogState() {
    }

    public ChoiceDialogState(boolean visible) {
        pendingSelection = visible;
    }
}
