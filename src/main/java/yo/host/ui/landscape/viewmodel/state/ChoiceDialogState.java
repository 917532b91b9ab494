package yo.host.ui.landscape.viewmodel.state;

/**
 * A dialog to show (visible) or to close: a choice among titles, applied at once or, with
 * showOkButton, on OK; or a confirmation with a message.
 */
public class ChoiceDialogState {
    public boolean visible;
    public boolean showOkButton;
    public int selectedIndex;
    public CharSequence[] titles;
    public String message;

    public ChoiceDialogState() {
    }

    public ChoiceDialogState(boolean visible) {
        this.visible = visible;
    }
}
