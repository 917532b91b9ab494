package yo.lib.yogl.effects.building.lights;

import java.util.Random;

import rs.lib.color.ColorUtil;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.time.Moment;
import yo.lib.model.location.LocationInfo;

/**
 * The lit windows of a building over the day: each room lights up in the evening, between 17 and
 * 21 o'clock, and goes dark in the night, between 22 and 6, by the moment's local hour; by day all
 * are dark. While playing it follows the moment. Lit windows are in their colour, covered by the
 * air as the air transform tells.
 */
public class BuildingLights {
    public final BuildingWindowSheet windowSheet;
    public String name;
    public int type;
    private final Random myRandom = new Random();
    private final float[] myAirColorTransform = ColorUtil.createTransform();
    private float[] myOnHours;
    private float[] myOffHours;
    private Moment myMoment;
    private boolean myIsPlay;
    private final LibEventListener<LibEvent> onMomentChange = e -> update();

    /**
     * @param windowCount about how many windows the building has
     */
    public BuildingLights(int windowCount) {
        windowSheet = new BuildingWindowSheet(windowCount);
    }

    public void setPlay(boolean play) {
        if (myIsPlay == play) return;
        myIsPlay = play;
        if (myMoment == null) return;
        if (play) {
            myMoment.onChange.add(onMomentChange);
            update();
        } else {
            myMoment.onChange.remove(onMomentChange);
        }
    }

    public void setMoment(Moment moment) {
        if (myMoment != null) myMoment.onChange.remove(onMomentChange);
        myMoment = moment;
        if (myIsPlay) moment.onChange.add(onMomentChange);
        update();
    }

    /**
     * The location the building stands at; the moment is in its local time already.
     */
    public void setLocationInfo(LocationInfo info) {
    }

    public void updateAirColorTransform(float[] ct) {
        System.arraycopy(ct, 0, myAirColorTransform, 0, ct.length);
        update();
    }

    public void dispose() {
        setPlay(false);
        windowSheet.dispose();
    }

    private void update() {
        if (myMoment == null || windowSheet.getChildren().isEmpty()) return;
        if (myOnHours == null) {
            int rooms = windowSheet.currentRoomCount + 1;
            myOnHours = new float[rooms];
            myOffHours = new float[rooms];
            for (int i = 0; i < rooms; i++) {
                myOnHours[i] = 17 + 4 * myRandom.nextFloat();
                myOffHours[i] = 22 + 8 * myRandom.nextFloat();
            }
        }
        float hour = myMoment.getLocalRealHour();
        for (BuildingWindowSheet.Window window : windowSheet.windows) {
            float on = myOnHours[window.room];
            float off = myOffHours[window.room];
            boolean lit = hour >= on && hour < off || hour + 24 < off;
            window.setVisible(lit);
            if (!lit) continue;
            float[] ct = window.requestColorTransform();
            ColorUtil.setColorAndAlpha(ct, window.color, 1);
            for (int i = 0; i < 3; i++) {
                ct[i] *= myAirColorTransform[i];
                ct[4 + i] = myAirColorTransform[4 + i];
            }
            window.applyColorTransform();
        }
    }
}
