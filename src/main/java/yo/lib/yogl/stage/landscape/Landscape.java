package yo.lib.yogl.stage.landscape;

import rs.lib.display.SpriteSymbol;
import rs.lib.display.Stage;
import rs.lib.task.Task;
import rs.lib.task.TaskGroup;
import rs.lib.thread.ThreadController;
import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.model.YoStageModel;

/**
 * A scene on the stage: its info, its tree of parts (the root part holds the landscape view) and
 * its preload. The stage shows it through attach(); invalidate() asks the stage for a frame, in
 * which apply() lays out the view.
 */
public abstract class Landscape {
    public LandscapeInfo info;
    public String assetsDir;
    public Stage stage;
    protected LandscapeView myView;
    protected LandscapePart myRootPart;
    protected boolean myIsDisposed;
    protected boolean myIsContentPlay;
    private String myClimateId;
    private YoStage myYoStage;
    private Object myHost;
    private int myViewportWidth = -1;
    private int myViewportHeight = -1;
    private int myWidth;
    private int myHeight;
    private boolean myIsInvalid;
    private Task myContentTask;

    public void init(YoStage yoStage, LandscapeInfo info) {
        myYoStage = yoStage;
        stage = yoStage.stage;
        this.info = info;
        myRootPart = new LandscapePart();
        myRootPart.setLandscape(this);
        doInit();
        myRootPart.init();
    }

    protected void doInit() {
    }

    /**
     * What must load before the landscape shows: the landscape's own part and each part's.
     */
    public Task createPreloadTask(YoStage stage) {
        TaskGroup task = new TaskGroup();
        task.setName("Landscape.preloadTask, " + this);
        doContributePreloadTask(task, stage);
        myRootPart.contributePreloadTask(task);
        return task;
    }

    protected void doContributePreloadTask(TaskGroup preloadTask, YoStage stage) {
    }

    /**
     * Shows the parts in the host's container.
     */
    public void attach(Object host, SpriteSymbol container) {
        myHost = host;
        myRootPart.myContentContainer = container;
        myRootPart.start();
        myRootPart.attach();
        invalidate();
    }

    public boolean isPlay() {
        return myIsContentPlay;
    }

    /**
     * Runs or stops the animations of the parts.
     */
    public void setPlay(boolean value) {
        if (myIsContentPlay == value) return;
        myIsContentPlay = value;
        doContentPlay(value);
    }

    protected void doContentPlay(boolean value) {
        myRootPart.play(value);
    }

    /**
     * The climate the landscape shows its seasons in; null for temperate.
     */
    public void setClimateId(String climateId) {
        myClimateId = climateId;
    }

    public String getClimateId() {
        return myClimateId;
    }

    /**
     * Sets a fixed scene for a screenshot of the given name.
     */
    public void setupScreenshot(String name) {
    }

    /**
     * Sets the scene for a video capture of the given name.
     */
    public void setupVideoCapture(String name) {
    }

    public void dispose() {
        if (myIsDisposed) return;
        myIsDisposed = true;
        doDispose();
    }

    protected void doDispose() {
        myRootPart.dispose();
        myHost = null;
    }

    public boolean isDisposed() {
        return myIsDisposed;
    }

    public Object getHost() {
        return myHost;
    }

    public boolean isContentVisible() {
        return myRootPart.isAttached();
    }

    public void setViewportSize(int width, int height) {
        if (myViewportWidth == width && myViewportHeight == height) return;
        myViewportWidth = width;
        myViewportHeight = height;
        invalidate();
    }

    public int getViewportWidth() {
        return myViewportWidth;
    }

    public int getViewportHeight() {
        return myViewportHeight;
    }

    /**
     * The size of the landscape on screen, sky included.
     */
    public void setSize(int width, int height) {
        myWidth = width;
        myHeight = height;
    }

    public int getWidth() {
        return myWidth;
    }

    public int getHeight() {
        return myHeight;
    }

    public LandscapeView getView() {
        return myView;
    }

    public LandPart getLand() {
        return myView != null ? myView.getLand() : null;
    }

    public YoStage getYoStage() {
        return myYoStage;
    }

    public YoStageModel getStageModel() {
        return myYoStage.getModel();
    }

    public ThreadController getThreadController() {
        return myYoStage.getThreadController();
    }

    public void invalidate() {
        myIsInvalid = true;
        myYoStage.invalidate();
    }

    public void apply() {
        if (!myIsInvalid) return;
        myIsInvalid = false;
        myView.layout();
    }

    public void contentLoadTaskStart(Task task) {
        myContentTask = task;
    }

    /**
     * The task that loads the content, once it started.
     */
    public Task getContentTask() {
        return myContentTask;
    }
}
