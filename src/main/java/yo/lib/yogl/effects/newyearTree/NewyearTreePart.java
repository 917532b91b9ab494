package yo.lib.yogl.effects.newyearTree;

import java.util.Calendar;

import yo.lib.yogl.stage.landscape.parts.PlacedObjectPart;
import yo.lib.yogl.stage.model.Day;

/**
 * A New Year tree, placed as its base says and shown from December 20 to January 10.
 */
public class NewyearTreePart extends PlacedObjectPart {

    public NewyearTreePart(float distance, String name, String anchor) {
        super(name, distance, anchor);
    }

    @Override
    protected void doAttach() {
        super.doAttach();
        Day day = stageModel.getDay();
        myDob.setVisible(day.getMonth() == Calendar.DECEMBER ? day.getDayOfMonth() >= 20 : day.getMonth() == Calendar.JANUARY && day.getDayOfMonth() <= 10);
    }
}
