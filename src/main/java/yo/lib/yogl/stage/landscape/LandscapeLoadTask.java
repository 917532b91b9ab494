package yo.lib.yogl.stage.landscape;

import rs.lib.task.TaskGroup;
import yo.lib.yogl.stage.YoStage;

/**
 * Makes a landscape for the stage and runs what it must load first; the landscape is ready to be
 * shown when the task ends with success.
 */
public class LandscapeLoadTask extends TaskGroup {
    protected YoStage myYoStage;
    public Landscape landscape;

    public LandscapeLoadTask(YoStage stage, String id) {
        myYoStage = stage;
        myName = "LandscapeLoadTask, id=" + id;
    }
}
