package yo.activity.guide;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.event.Signal;
import rs.lib.locale.LibStrings;
import yo.app.Screen;
import yo.app.ui.tutorial.Tutorial;

/**
 * The time-swipe lesson on the app's screen: start() shows it, and a swipe over the screen
 * completes and closes it. onFinish tells when it closed.
 */
public class TimeSwipeTutorial {
    public final Signal<LibEvent> onFinish = new Signal<>();
    private final Screen myScreen;
    private Tutorial myTutorial;
    private boolean myIsComplete;
    private final LibEventListener<LibEvent> mySwipeListener = e -> myTutorial.action();

    public TimeSwipeTutorial(Screen screen) {
        myScreen = screen;
    }

    public void start() {
        myIsComplete = false;
        myTutorial = new Tutorial(myScreen.getUi().getTutorialContainer());
        myTutorial.setText(LibStrings.get("Swipe to change time"));
        myTutorial.onAction = () -> myIsComplete = true;
        myTutorial.onClose.add(e -> {
            myScreen.onSwipe.remove(mySwipeListener);
            onFinish.dispatch(new LibEvent("finish"));
        });
        myScreen.onSwipe.add(mySwipeListener);
        myTutorial.show();
    }

    public boolean isComplete() {
        return myIsComplete;
    }
}
