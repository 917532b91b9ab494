package yo.host.ui.landscape.viewmodel.state;

/**
 * A message for the user; kind 0 is a problem (shown long), 1 a notice.
 */
public class MessageState {
    public final String text;
    public final int kind;

    public MessageState(String text, int kind) {
        this.text = text;
        this.kind = kind;
    }
}
