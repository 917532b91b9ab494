package yo.app.view.hint;

import rs.lib.display.Sprite;
import rs.lib.event.LibEvent;
import rs.lib.event.Signal;

/**
 * A bubble on the hint layer with a text, pointing at the screen's button of its kind. A tap runs
 * its action and finishes it: it leaves the layer and onFinish tells.
 */
public class Hint extends Sprite {
    public static final String KIND_LANDSCAPE = "landscape";
    public final Signal<LibEvent> onFinish = new Signal<>();
    public String kind;
    public Runnable action;
    private final HintLayer myLayer;
    private String myText;

    public Hint(HintLayer layer) {
        myLayer = layer;
    }

    public String getText() {
        return myText;
    }

    public void setText(String text) {
        myText = text;
    }

    public void show() {
        myLayer.addChild(this);
    }

    void tap() {
        if (action != null) action.run();
        dispose();
        onFinish.dispatch(new FinishEvent(this));
    }

    public static class FinishEvent extends LibEvent {
        public final Hint hint;

        public FinishEvent(Hint hint) {
            super("finish");
            this.hint = hint;
        }
    }
}
