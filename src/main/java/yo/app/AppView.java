package yo.app;

import android.content.Context;
import android.view.View;

/**
 * The app's view: the GL surface of its stage, which takes the view's size.
 */
public class AppView extends View {
    public final Screen screen;

    public AppView(Context context, Screen screen) {
        super(context);
        this.screen = screen;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        screen.yoStage.setSize(width, height);
    }
}
