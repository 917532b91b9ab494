package yo.lib.yogl.town.street;

import java.util.ArrayList;
import java.util.List;

import rs.lib.Directions;
import yo.lib.yogl.town.car.CarStreet;

/**
 * Puts one kind of actor on its streets, at a random x or entering at a street's end, in a lane of
 * a car street. While the street life plays it keeps count of them there: when fewer, one more
 * enters after a pause of 2 to 6 s.
 */
public class ActorController {
    public final List<Street> streets = new ArrayList<>();
    public int count;
    protected final StreetLife myStreetLife;
    private final Spawner mySpawner;
    private final List<StreetActor> myActors = new ArrayList<>();
    private long myPause;

    public ActorController(StreetLife streetLife, Spawner spawner) {
        myStreetLife = streetLife;
        mySpawner = spawner;
    }

    /**
     * @param anywhere at a random x, else at the street's end it enters from
     */
    public StreetActor spawn(boolean anywhere) {
        if (streets.isEmpty()) return null;
        Street street = streets.get((int) (Math.random() * streets.size()));
        StreetLocation location = new StreetLocation();
        location.road = street;
        location.z = street.z2;
        location.direction = Math.random() < 0.5 ? Directions.LEFT : Directions.RIGHT;
        if (street instanceof CarStreet) {
            CarStreet carStreet = (CarStreet) street;
            location.lane = carStreet.lanes[(int) (Math.random() * carStreet.lanes.length)];
            location.direction = location.lane.direction;
        }
        float length = myStreetLife.getLength();
        float margin = StreetLife.MARGIN * myStreetLife.getVectorScale();
        location.x = anywhere ? (float) Math.random() * length : location.direction == Directions.RIGHT ? -margin : length + margin;
        StreetActor actor = doSpawn(location);
        myActors.add(actor);
        return actor;
    }

    /**
     * A new actor, put at the location and started.
     */
    protected StreetActor doSpawn(StreetLocation location) {
        return mySpawner.spawn(location);
    }

    /**
     * Fills the streets up to n actors of this kind, and keeps n.
     */
    public void saturate(int n) {
        count = n;
        myActors.retainAll(myStreetLife.getActors());
        for (int i = myActors.size(); i < n; i++) spawn(true);
    }

    void tick(long ms) {
        myActors.retainAll(myStreetLife.getActors());
        if (myActors.size() >= count) return;
        myPause -= ms;
        if (myPause > 0) return;
        myPause = 2000 + (long) (Math.random() * 4000);
        spawn(false);
    }

    public interface Spawner {
        StreetActor spawn(StreetLocation location);
    }
}
