/*
 * Builds its own ClassicSky display, not a library symbol, and keeps the display's position, scale
 * and size in step with the sky model. It listens to the model's onChange from attach to detach,
 * and it copies the values on attach and on every change.
 */
package yo.lib.yogl.stage.sky;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.sky.model.SkyModel;

/**
 * The sky behind the land: its display takes the sky model's place and size.
 */
public class ClassicSkyPart extends LandscapePart {
    /**
     * Kept in a field so the same listener instance can be removed in doDetach.
     */
    private final LibEventListener<LibEvent> onSkyChange = e -> reflectSky();

    public ClassicSkyPart(String name) {
        super(name);
    }

    /**
     * The sky's display, built in the parent's container.
     */
    public ClassicSky getView() {
        return (ClassicSky) myDob;
    }

    @Override
    protected void doAttachDob() {
        ClassicSky sky = new ClassicSky();
        sky.name = myName;
        myParent.getContentContainer().addChild(sky);
        // The sky is both the part's display and its content container, so child parts are added
        // into it.
        myDob = myContentContainer = sky;
    }

    @Override
    protected void doAttach() {
        getStageModel().getSkyModel().onChange.add(onSkyChange);
        reflectSky();
    }

    @Override
    protected void doDetach() {
        getStageModel().getSkyModel().onChange.remove(onSkyChange);
    }

    private void reflectSky() {
        SkyModel sky = getStageModel().getSkyModel();
        myDob.setX(sky.getX());
        myDob.setY(sky.getY());
        myDob.setScaleX(sky.getScale());
        myDob.setScaleY(sky.getScale());
        myDob.setWidth(sky.getWidth());
        myDob.setHeight(sky.getHeight());
    }
}
