/*
 * A task that puts a man on a street's near edge, starts him walking, and finishes once he leaves
 * the street life.
 */
package yo.lib.yogl.town.creature;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import yo.lib.yogl.town.man.Man;
import yo.lib.yogl.town.street.Street;

/**
 * A man walks along the street, at its near edge, until he leaves it.
 */
public class StreetWalkScript extends Task {
    private final Man myMan;
    private final Street myStreet;
    private final LibEventListener<LibEvent> onExit = e -> finish();

    public StreetWalkScript(Man man, Street street) {
        myMan = man;
        myStreet = street;
    }

    @Override
    protected void doStart() {
        // The man takes the street's z2 before he is started, so he walks at its near edge.
        myMan.setZ(myStreet.z2);
        myMan.onExit.add(onExit);
        myMan.start();
    }

    @Override
    protected void doFinish(TaskEvent e) {
        // Removing the listener keeps a later exit of the same man from finishing this task again.
        myMan.onExit.remove(onExit);
    }
}
