/*
 * Builds a tree of landscape parts that share one Landscape and one LandscapeView, passed down
 * from parent to child, and drives lifecycle hooks through it. init, start and attach each run
 * once per part, guarded by a flag, and handle the part before its children. detach handles
 * children in reverse order before the part. dispose detaches, disposes the children, then calls
 * doDispose. add brings a new child up to the stages its parent has already reached. Subclasses
 * override the do* hooks; while attached, a part gets stage model changes through
 * doStageModelChange.
 */
package yo.lib.yogl.stage.landscape;

import java.util.ArrayList;

import rs.lib.display.DisplayObject;
import rs.lib.display.SpriteSymbol;
import rs.lib.event.LibEventListener;
import rs.lib.event.LibValueEvent;
import rs.lib.task.Task;
import rs.lib.task.TaskGroup;
import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.model.YoStageModel;
import yo.lib.yogl.stage.model.YoStageModelDelta;

/**
 * A node of a landscape's part tree. Its life: init, start, attach (its display object, then
 * itself, its children, and after), detach, dispose. A part added to a living part catches up.
 * A named part's display object is the child of that name in its parent's content container; a
 * part without a name uses its parent's container.
 */
public class LandscapePart {
    protected String myName;
    protected Landscape myLandscape;
    protected LandscapeView myView;
    protected LandscapePart myParent;
    protected ArrayList<LandscapePart> myChildren = new ArrayList<>();
    protected DisplayObject myDob;
    protected SpriteSymbol myContentContainer;
    protected YoStageModel stageModel;
    protected float myParallaxDistance = Float.NaN;
    /** The distance (m) its colour is looked up at. */
    protected float myDistance = Float.NaN;
    protected boolean myIsInitialised;
    protected boolean myIsStarted;
    protected boolean myIsAttached;
    protected boolean myIsDisposed;
    /**
     * Kept in a field so that the same listener instance is added on attach and removed on detach.
     */
    private final LibEventListener<LibValueEvent> onStageModelChange = e -> doStageModelChange((YoStageModelDelta) e.value);

    public LandscapePart() {
    }

    public LandscapePart(String name) {
        myName = name;
    }

    public void setLandscape(Landscape landscape) {
        myLandscape = landscape;
        for (LandscapePart child : myChildren) child.setLandscape(landscape);
    }

    private void setView(LandscapeView view) {
        // Only the first view set sticks; later calls are ignored and are not passed on to the
        // children.
        if (myView != null) return;
        myView = view;
        for (LandscapePart child : myChildren) child.setView(view);
    }

    public void add(LandscapePart part) {
        part.myParent = this;
        myChildren.add(part);
        // The child gets the landscape and view before it is moved through the stages, because
        // init reads the stage model from the landscape. The stages are replayed in their normal
        // order, so the child's hooks see the same sequence as for a part that was present from
        // the start.
        if (myLandscape != null) part.setLandscape(myLandscape);
        if (myView != null) part.setView(myView);
        if (myIsInitialised) part.init();
        if (myIsStarted) part.start();
        if (myIsAttached) part.attach();
    }

    /**
     * Disposes the children and lets them go.
     */
    public void removeAll() {
        // Disposing each child also detaches it; the list is cleared only after the loop, so the
        // iteration is not disturbed.
        for (LandscapePart child : myChildren) child.dispose();
        myChildren.clear();
    }

    public Landscape getLandscape() {
        return myLandscape;
    }

    public LandscapeView getLandscapeView() {
        return myView;
    }

    public YoStage getYoStage() {
        return myLandscape.getYoStage();
    }

    public YoStageModel getStageModel() {
        return myLandscape.getStageModel();
    }

    public float getVectorScale() {
        return myView.getVectorScale();
    }

    public DisplayObject getDob() {
        return myDob;
    }

    public SpriteSymbol getContentContainer() {
        return myContentContainer;
    }

    public boolean isPlay() {
        return myLandscape.isPlay();
    }

    public void setDistance(float distance) {
        myDistance = distance;
    }

    /**
     * A display object of the landscape's library symbol. The landscapes' art is missing here (see
     * the display stand-in): it is an empty placeholder symbol of that name.
     */
    public DisplayObject buildDobForKey(String key) {
        SpriteSymbol dob = new SpriteSymbol();
        dob.name = key;
        return dob;
    }

    /**
     * Puts the display object just behind the symbol of that name in the parent's container, or
     * behind all for "#first".
     */
    protected void moveBehind(String anchor) {
        SpriteSymbol container = myParent.getContentContainer();
        container.removeChild(myDob);
        // The object is removed first, so the index is computed without it and it lands directly
        // before the anchor.
        int index = "#first".equals(anchor) ? 0 : container.getChildren().indexOf(container.getChildByName(anchor));
        container.addChildAt(myDob, index);
    }

    public boolean isAttached() {
        return myIsAttached;
    }

    public void setParallaxDistance(float distance) {
        myParallaxDistance = distance;
    }

    /**
     * The part's parallax distance, or its nearest ancestor's; NaN when none is set.
     */
    public float requestDobParallaxDistance() {
        // Example: a part with NaN whose parent has 50 returns 50; a root with NaN returns NaN.
        if (!Float.isNaN(myParallaxDistance) || myParent == null) return myParallaxDistance;
        return myParent.requestDobParallaxDistance();
    }

    public boolean isParallaxSetInDescendant() {
        for (LandscapePart child : myChildren) {
            if (!Float.isNaN(child.myParallaxDistance) || child.isParallaxSetInDescendant()) return true;
        }
        return false;
    }

    void init() {
        if (myIsInitialised) return;
        myIsInitialised = true;
        // The stage model is cached here; attach and detach subscribe through this field, so
        // attach must come after init.
        stageModel = getStageModel();
        doInit();
        for (int i = 0; i < myChildren.size(); i++) myChildren.get(i).init();
    }

    void start() {
        if (myIsStarted) return;
        myIsStarted = true;
        doStart();
        for (int i = 0; i < myChildren.size(); i++) myChildren.get(i).start();
    }

    void attach() {
        if (myIsAttached) return;
        // The display object is resolved before the flag and the subscription, so doAttach, and
        // the children's doAttachDob, can already use this part's content container.
        doAttachDob();
        myIsAttached = true;
        stageModel.onChange.add(onStageModelChange);
        doAttach();
        for (int i = 0; i < myChildren.size(); i++) myChildren.get(i).attach();
        // doAfterAttach runs once every child has been attached.
        doAfterAttach();
    }

    void detach() {
        if (!myIsAttached) return;
        // Children detach first, in reverse order, while this part's container is still set, so
        // their doDetach can still reach it.
        for (int i = myChildren.size() - 1; i >= 0; i--) myChildren.get(i).detach();
        stageModel.onChange.remove(onStageModelChange);
        doDetach();
        myIsAttached = false;
        // A later attach looks these up again in the parent's container.
        myDob = null;
        myContentContainer = null;
    }

    void play(boolean value) {
        // A part not yet started skips its own doPlay but still passes the call on to its
        // children, which each check their own flag.
        if (myIsStarted) doPlay(value);
        for (int i = 0; i < myChildren.size(); i++) myChildren.get(i).play(value);
    }

    public void dispose() {
        if (myIsDisposed) return;
        detach();
        // The detach above has already run through the whole subtree, so each child's own detach
        // returns at once.
        for (LandscapePart child : myChildren) child.dispose();
        doDispose();
        myIsDisposed = true;
    }

    void contributePreloadTask(TaskGroup group) {
        Task task = doCreatePreloadTask();
        if (task != null) group.add(task);
        for (LandscapePart child : myChildren) child.contributePreloadTask(group);
    }

    public void layout() {
        doLayout();
    }

    public void reflectParallax() {
        doReflectParallax();
    }

    public void apply() {
        myLandscape.apply();
    }

    protected Task doCreatePreloadTask() {
        return null;
    }

    protected void doInit() {
    }

    protected void doStart() {
    }

    protected void doAttachDob() {
        // A root part leaves its dob and content container as they are.
        if (myParent == null) return;
        SpriteSymbol container = myParent.getContentContainer();
        if (myName == null) {
            // An unnamed part adds no display level: its children look up their names in the same
            // container.
            myContentContainer = container;
            return;
        }
        myDob = container.getChildByName(myName);
        // A dob that is not a SpriteSymbol gives the part no content container of its own.
        if (myDob instanceof SpriteSymbol) myContentContainer = (SpriteSymbol) myDob;
    }

    protected void doAttach() {
    }

    protected void doAfterAttach() {
    }

    protected void doDetach() {
    }

    protected void doDispose() {
    }

    protected void doPlay(boolean value) {
    }

    protected void doLayout() {
    }

    protected void doReflectParallax() {
    }

    protected void doStageModelChange(YoStageModelDelta delta) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + (myName != null ? " " + myName : "");
    }
}
