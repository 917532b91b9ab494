package yo.lib.yogl.town.car;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import yo.lib.yogl.stage.model.Ticker;
import yo.lib.yogl.town.street.StreetLife;

/**
 * A Ford Crown Victoria, a police car when police. Its beacon, when on, shows, and blinks (400 ms
 * on, 400 ms off) on the ticker's ticks while it plays.
 */
public class FordCrown extends Car {
    public boolean police;
    private Ticker myTicker;
    private boolean myIsPlay;
    private boolean myIsBeaconOn;
    private long myBeaconTime;
    private final LibEventListener<LibEvent> onTick = e -> {
        myBeaconTime += myTicker.deltaMs;
        reflectBeacon();
    };

    public FordCrown(StreetLife streetLife) {
        super(streetLife, "FordCrown");
    }

    public void setTicker(Ticker ticker) {
        myTicker = ticker;
    }

    public void setPlay(boolean play) {
        if (myIsPlay == play) return;
        myIsPlay = play;
        if (play) {
            myTicker.onTick.add(onTick);
        } else {
            myTicker.onTick.remove(onTick);
        }
    }

    public void setBeaconOn(boolean on) {
        myIsBeaconOn = on;
        reflectBeacon();
    }

    private void reflectBeacon() {
        myDob.getChildByName("beacon").setVisible(police && myIsBeaconOn && myBeaconTime / 400 % 2 == 0);
    }
}
