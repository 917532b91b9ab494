/*
 * Runs the time-swipe tutorial as a guide: on start it either launches the tutorial at once or
 * waits for a timer, which is stopped while the guide is suspended and restarted on resume. When
 * the tutorial reports a complete finish, the tutorial-complete option is saved, and the options
 * change listener then finishes the guide. A static field allows one live instance at a time, and
 * disposing releases the timer and the tutorial listener.
 */
package yo.activity.guide;

import android.os.Bundle;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.util.LibAssert;
import rs.lib.util.LibTimer;

import yo.host.model.options.GeneralOptions;
import yo.host.model.options.Options;

public class TimeSwipeGuide extends DisposableGuide {
    public boolean launchOnStart = false;
    private LibTimer timer;
    private boolean tutorialAtlasStarted;
    // only one instance may exist at a time
    private static TimeSwipeGuide instance;
    private Exception lastDisposeException;

    public TimeSwipeGuide(GuideHost host) {
        super(host);
        LibLog.log("TimeSwipeGuide()");

        // Each tick of this timer starts the tutorial.
        timer = new LibTimer(5000, 1);
        timer.onTick.add(timerListener);

        // Creating a second guide before the first is disposed throws, with the log text attached.
        if (instance == null) {
            instance = this;
        }
        else {
            throw new IllegalStateException("ourInstance is not null, log...\n" + LibLog.logText);
        }
    }

    @Override
    protected void doDispose() {
        LibLog.log("TimeSwipeGuide.doDispose()");
        // Cleared before the second-dispose check, so the singleton slot is freed even when that
        // check throws.
        instance = null;
        if (lastDisposeException != null) {
            throw new RuntimeException("second dispose\nlastDisposeException...\n" + LibAssert.stackTraceToString(lastDisposeException));
        }
        timer.stop();
        timer.onTick.remove(timerListener);
        timer = null;
        // The tutorial outlives the guide.
        if (tutorialAtlasStarted) getApp().getTutorialManager().getTimeSwipeTutorial().onFinish.remove(swipeFinishListener);
        // Records where the first dispose happened; a later dispose throws with this stack trace.
        lastDisposeException = new Exception();
    }

    @Override
    protected void doStart() {
        LibLog.log("TimeSwipeGuide.doStart()");
        Bundle bundle = new Bundle();
        LibAnalytics.getInstance().analytics.logEvent("tutorial_begin", bundle);
        Options.getRoot().onChange.add(settingsListener);
        if (launchOnStart) startTutorialAtlas();
        else {
            // A suspended guide does not start the timer here; doResume starts it later.
            if (!suspended) timer.start();
        }
    }

    @Override
    protected void doFinish() {
        LibLog.log("TimeSwipeGuide.doFinish()");
        Bundle bundle = new Bundle();
        LibAnalytics.getInstance().analytics.logEvent("tutorial_complete", bundle);
        Options.getRoot().onChange.remove(settingsListener);
        timer.stop();
    }

    @Override
    protected void doSuspend() {
        timer.stop();
    }

    @Override
    protected void doResume() {
        // After the tutorial has started, resume does not restart the countdown.
        if (tutorialAtlasStarted) return;
        timer.reset();
        timer.start();
    }

    private void startTutorialAtlas() {
        tutorialAtlasStarted = true;
        // Requires the app's tutorial atlas task to exist; the tutorial itself starts later on the
        // app thread, and not at all if the guide is disposed first.
        if (host.getFragment().getApp().tutorialAtlasTask == null) {
            throw new RuntimeException("myApp.tutorialAtlasTask is null");
        }
        getApp().thread.post(new Runnable() {
            @Override
            public void run() {
                if (isDisposed()) return;
                TimeSwipeTutorial tutorial = getApp().getTutorialManager().getTimeSwipeTutorial();
                tutorial.onFinish.add(swipeFinishListener);
                tutorial.start();
            }
        });
    }

    private LibEventListener settingsListener = new LibEventListener() {
        @Override
        public void onEvent(Object event) {
            onChange((LibEvent)event);
        }

        public void onChange(LibEvent e) {
            // Finishes only once the guide has started and the tutorial-complete option is true,
            // which swipeFinishListener writes.
            if (GeneralOptions.isTutorialComplete() && started) finish();
        }
    };

    private LibEventListener swipeFinishListener = new LibEventListener() {
        @Override
        public void onEvent(Object event) {
            onSwipeFinish((LibEvent)event);
        }

        public void onSwipeFinish(LibEvent e) {
            TimeSwipeTutorial tutorial = getApp().getTutorialManager().getTimeSwipeTutorial();
            LibLog.log("onTimeSwipeTutorialFinish(), complete=" + tutorial.isComplete());
            // An unfinished tutorial leaves the guide running; a complete one writes the option on
            // the main thread, and the resulting options change finishes the guide through
            // settingsListener.
            if (!tutorial.isComplete()) return;
            LibAnalytics.getInstance().mainThreadController.post(new Runnable() {
                @Override
                public void run() {
                    GeneralOptions.setTutorialComplete(true);
                    Options.getEditor().apply();
                }
            });
        }
    };

    private final LibEventListener timerListener = new LibEventListener() {
        @Override
        public void onEvent(Object event) {
            onTimer((LibEvent)event);
        }

        public void onTimer(LibEvent e) {
            startTutorialAtlas();
        }
    };
}
