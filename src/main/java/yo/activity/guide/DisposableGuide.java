package yo.activity.guide;

/**
 * A guide that holds resources while it runs: suspend and resume reach it once started and until
 * finished, and its host disposes it when it finishes.
 */
public abstract class DisposableGuide extends Guide {

    public DisposableGuide(GuideHost host) {
        super(host);
    }

    @Override
    public void suspend() {
        if (suspended) return;
        super.suspend();
        if (started && !finished && !disposed) doSuspend();
    }

    @Override
    public void resume() {
        if (!suspended) return;
        super.resume();
        if (started && !finished && !disposed) doResume();
    }

    @Override
    public void dispose() {
        if (disposed) return;
        super.dispose();
        doDispose();
    }

    protected abstract void doSuspend();

    protected abstract void doResume();

    protected abstract void doDispose();
}
