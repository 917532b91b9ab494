package rs.lib.time;

import java.util.ArrayList;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.event.Signal;
import rs.lib.util.LibAssert;

/**
 * The value of its moment's hour of the day: each mark's value holds from its hour to the next
 * mark (marks in order of hours); before the first mark, the last one's. onChange tells when the
 * value changes.
 */
public class TimeMarkTracker {
    public final Signal<LibEvent> onChange = new Signal<>();
    private ArrayList<TimeMark> myMarks = new ArrayList<>();
    private Moment myMoment;
    private String myValue;
    private final LibEventListener<LibEvent> onMomentChange = e -> update();

    public void setMarks(ArrayList<TimeMark> marks) {
        myMarks = marks;
        update();
    }

    public void setMoment(Moment moment) {
        if (myMoment != null) myMoment.onChange.remove(onMomentChange);
        myMoment = moment;
        if (moment != null) moment.onChange.add(onMomentChange);
        update();
    }

    public String getCurrentValue() {
        return myValue;
    }

    public void dispose() {
        setMoment(null);
        onChange.removeAll();
    }

    private void update() {
        if (myMoment == null || myMarks.isEmpty()) return;
        float hour = myMoment.getLocalRealHour();
        String value = myMarks.get(myMarks.size() - 1).value;
        for (TimeMark mark : myMarks) {
            if (mark.hour <= hour) value = mark.value;
        }
        if (LibAssert.equal(value, myValue)) return;
        myValue = value;
        onChange.dispatch(new LibEvent("change"));
    }
}
