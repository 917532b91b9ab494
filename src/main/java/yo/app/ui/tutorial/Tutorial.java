package yo.app.ui.tutorial;

import rs.lib.display.Sprite;
import rs.lib.event.LibEvent;
import rs.lib.event.Signal;

/**
 * A lesson over the screen: a text that tells the user what to do. action() (the user did it)
 * runs onAction and closes it; with closeMode CLOSE_ON_TAP a tap closes it too. onClose tells
 * why it closed.
 */
public class Tutorial extends Sprite {
    public static final int CLOSE_ON_TAP = 1;
    public static final int CLOSE_ON_ACTION = 2;
    public final Signal<LibEvent> onClose = new Signal<>();
    public int closeMode;
    public Runnable onAction;
    private final TutorialContainer myContainer;
    private String myText;

    public Tutorial(TutorialContainer container) {
        myContainer = container;
    }

    public String getText() {
        return myText;
    }

    public void setText(String text) {
        myText = text;
    }

    public void show() {
        myContainer.addChild(this);
    }

    public void action() {
        if (onAction != null) onAction.run();
        close(CLOSE_ON_ACTION);
    }

    void tap() {
        if (closeMode == CLOSE_ON_TAP) close(CLOSE_ON_TAP);
    }

    private void close(int reason) {
        if (parent == null) return;
        dispose();
        onClose.dispatch(new CloseEvent(this, reason));
    }

    public static class CloseEvent extends LibEvent {
        public final Tutorial tutorial;
        public final int reason;

        public CloseEvent(Tutorial tutorial, int reason) {
            super("close");
            this.tutorial = tutorial;
            this.reason = reason;
        }
    }
}
