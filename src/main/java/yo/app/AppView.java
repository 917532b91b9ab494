package yo.app;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import rs.lib.event.LibEvent;

/**
 * The app's view: the GL surface of its stage, which takes the view's size. Its touches go to the
 * screen on the stage's thread: a move past the touch slop is a swipe, else a tap.
 */
public class AppView extends View {
    public final Screen screen;
    private float myDownX;

    public AppView(Context context, Screen screen) {
        super(context);
        this.screen = screen;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        screen.yoStage.setSize(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) myDownX = event.getX();
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        if (Math.abs(event.getX() - myDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            screen.yoStage.getThreadController().post(() -> screen.onSwipe.dispatch(new LibEvent("swipe")));
        } else {
            screen.yoStage.getThreadController().post(screen::onTap);
        }
        return true;
    }
}
