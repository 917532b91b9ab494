/*
 * Visibility is decided in doAttach from the stage model's day, and is true only for October days
 * from the 24th on. So a date change while the part stays attached leaves it as it was.
 */
package yo.lib.yogl.landscapes.airport;

import java.util.Calendar;

import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.model.Day;

/**
 * The airport's Halloween decorations, shown from October 24 to 31.
 */
public class HalloweenPart extends LandscapePart {

    public HalloweenPart() {
        super("halloween_mc");
    }

    @Override
    protected void doAttach() {
        Day day = stageModel.getDay();
        myDob.setVisible(day.getMonth() == Calendar.OCTOBER && day.getDayOfMonth() >= 24);
    }
}
