// Stand-in for the display engine's touch input (not part of this build): it ties a display
// object to a callback for its clicks. Nothing is touched on a GL surface here, so no click comes.
package rs.lib.yogl.input;

import rs.lib.display.DisplayObject;
import rs.lib.display.Event;

public class ClickHandler {
    private DisplayObject myTarget;
    private Callback myCallback;

    public void attach(DisplayObject target, Callback callback) {
        myTarget = target;
        myCallback = callback;
    }

    public void detach() {
        myTarget = null;
        myCallback = null;
    }

    public interface Callback {
        void handle(Event event);
    }
}
