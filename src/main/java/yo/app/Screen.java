package yo.app;

import rs.lib.event.LibEvent;
import rs.lib.event.Signal;
import yo.app.ui.AppUi;
import yo.app.view.Hud;
import yo.lib.yogl.stage.YoStage;

/**
 * What the app's view shows: the stage, with the HUD and the UI layer over the landscape. A tap
 * goes to the tutorial shown, else to the hint shown; onSwipe tells of a swipe over the screen.
 */
public class Screen {
    public final YoStage yoStage;
    public final Signal<LibEvent> onSwipe = new Signal<>();
    private final Hud myHud = new Hud();
    private final AppUi myUi = new AppUi();

    public Screen(YoStage yoStage) {
        this.yoStage = yoStage;
        yoStage.addChild(myHud);
        yoStage.addChild(myUi);
    }

    public Hud getHud() {
        return myHud;
    }

    public AppUi getUi() {
        return myUi;
    }

    public void onTap() {
        if (!myUi.getTutorialContainer().tap()) myHud.getHintLayer().tap();
    }
}
