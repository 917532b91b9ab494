package yo.activity.guide;

import android.content.Context;

import rs.lib.LibLog;
import rs.lib.event.LibEvent;
import rs.lib.event.Signal;
import yo.app.App;

/**
 * A guide on the main screen: start() runs doStart() and launch(); it ends with finish() (or
 * complete(), when it did what it is for), and onFinish tells its host. A disposed guide is dead:
 * its posted work and a later finish do nothing.
 */
public abstract class Guide {
    public final Signal<LibEvent> onFinish = new Signal<>();
    protected GuideHost host;
    protected boolean started;
    protected boolean finished;
    protected boolean disposed;
    protected boolean suspended;
    protected boolean instant;

    public Guide(GuideHost host) {
        this.host = host;
    }

    public void start() {
        started = true;
        doStart();
    }

    protected void doStart() {
        launch();
    }

    protected void launch() {
    }

    protected void finish() {
        if (finished || disposed) return;
        finished = true;
        doFinish();
        onFinish.dispatch(new LibEvent("finish"));
    }

    protected void doFinish() {
    }

    protected void complete() {
        finish();
    }

    /**
     * The user took the step the guide showed.
     */
    protected void proceed() {
        LibLog.log(getClass().getSimpleName() + ".proceed()");
    }

    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean isFinished() {
        return finished;
    }

    protected Context getContext() {
        return host.getFragment().getContext();
    }

    protected App getApp() {
        return host.getFragment().getApp();
    }
}
