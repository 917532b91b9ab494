package yo.lib.yogl.stage;

import rs.lib.display.DisplayObject;
import rs.lib.display.Renderer;
import rs.lib.display.SpriteSymbol;
import rs.lib.display.Stage;
import rs.lib.thread.ThreadController;
import yo.lib.yogl.stage.landscape.Landscape;
import yo.lib.yogl.stage.model.YoStageModel;

/**
 * The app's GL stage: the renderer, the display list with the landscape at its bottom, and the
 * stage model, whose ticker runs once a landscape is shown. It runs on its thread controller; a
 * change asks for a frame, which lays out the landscape.
 */
public class YoStage {
    public final Stage stage = new Stage();
    private final Renderer myRenderer = new Renderer();
    private final YoStageModel myModel = new YoStageModel();
    private final ThreadController myThreadController;
    private final SpriteSymbol myLandscapeContainer = new SpriteSymbol();
    private final TextureController myTextureController = new TextureController();
    private Landscape myLandscape;
    private boolean myIsParallaxEnabled;
    private boolean myIsFramePending;
    private final Runnable myFrame = () -> {
        myIsFramePending = false;
        if (myLandscape != null) myLandscape.apply();
    };

    public YoStage(ThreadController threadController) {
        myThreadController = threadController;
        myLandscapeContainer.name = "landscape";
        stage.addChild(myLandscapeContainer);
    }

    /**
     * The size of the GL surface.
     */
    public void setSize(int width, int height) {
        stage.setWidth(width);
        stage.setHeight(height);
        if (myLandscape != null) myLandscape.setViewportSize(width, height);
    }

    /**
     * Shows the landscape in place of the one before, which is disposed.
     */
    public void setLandscape(Landscape landscape) {
        if (myLandscape != null) myLandscape.dispose();
        myLandscape = landscape;
        if (landscape == null) return;
        myModel.setClimateId(landscape.getClimateId());
        myModel.ticker.start();
        if (stage.getWidth() > 0) landscape.setViewportSize((int) stage.getWidth(), (int) stage.getHeight());
        landscape.attach(this, myLandscapeContainer);
        landscape.setPlay(true);
    }

    public Landscape getLandscape() {
        return myLandscape;
    }

    public void addChild(DisplayObject dob) {
        stage.addChild(dob);
    }

    public Renderer getRenderer() {
        return myRenderer;
    }

    public TextureController getTextureController() {
        return myTextureController;
    }

    public YoStageModel getModel() {
        return myModel;
    }

    public ThreadController getThreadController() {
        return myThreadController;
    }

    public boolean isParallaxEnabled() {
        return myIsParallaxEnabled;
    }

    public void setParallaxEnabled(boolean value) {
        if (myIsParallaxEnabled == value) return;
        myIsParallaxEnabled = value;
        if (myLandscape != null) myLandscape.invalidate();
    }

    /**
     * The y of the HUD's edge over the stage; there is no HUD over it here.
     */
    public int getHudDisclosureY() {
        return 0;
    }

    public void invalidate() {
        if (myIsFramePending) return;
        myIsFramePending = true;
        myThreadController.post(myFrame);
    }
}
