package yo.lib.yogl.town.street;

import rs.lib.Directions;
import rs.lib.display.SpriteSymbol;
import rs.lib.event.LibEvent;
import rs.lib.event.Signal;

/**
 * Something that moves along a street of the street life: a creature or a vehicle. It stands at x
 * along the street and z across it, faces its direction, and once started moves at its speed (px
 * per ms); its display object (the symbol of its kind) follows it. Past a street's end it leaves
 * the street life and tells onExit.
 */
public class StreetActor {
    public final Signal<LibEvent> onExit = new Signal<>();
    public float vectorScale;
    protected final StreetLife myStreetLife;
    protected final SpriteSymbol myDob = new SpriteSymbol();
    protected float myX;
    protected float myZ;
    protected int myDirection = Directions.RIGHT;
    protected float mySpeed;
    protected float myPreferredSpeed;

    public StreetActor(StreetLife streetLife, String symbol) {
        myStreetLife = streetLife;
        myDob.name = symbol;
        vectorScale = streetLife.getVectorScale();
    }

    /**
     * Puts the actor on the street life at the location.
     */
    public void setStreetLocation(StreetLocation location) {
        myX = location.x;
        if (location.lane != null) {
            myZ = location.lane.z;
            myDirection = location.lane.direction;
        } else {
            myZ = location.z;
            if (location.direction != 0) myDirection = location.direction;
        }
        myStreetLife.addActor(this);
    }

    /**
     * Sets off at the preferred speed.
     */
    public void start() {
        mySpeed = myPreferredSpeed;
    }

    public void tick(long ms) {
        float sign = Directions.sign(myDirection);
        myX += sign * mySpeed * ms;
        float margin = StreetLife.MARGIN * myStreetLife.getVectorScale();
        if (sign < 0 ? myX < -margin : myX > myStreetLife.getLength() + margin) {
            myStreetLife.removeActor(this);
            onExit.dispatch(new LibEvent("exit"));
            return;
        }
        reflect();
    }

    protected void reflect() {
        myDob.setX(myX);
        myDob.setY(myZ);
        myDob.setScaleX(Directions.sign(myDirection) * vectorScale);
        myDob.setScaleY(vectorScale);
    }

    public SpriteSymbol getDob() {
        return myDob;
    }

    public float getX() {
        return myX;
    }

    public void setX(float x) {
        myX = x;
    }

    public float getZ() {
        return myZ;
    }

    public void setZ(float z) {
        myZ = z;
        if (myDob.parent != null && myStreetLife.getActors().contains(this)) myStreetLife.addAtDepth(myDob, z);
    }

    public int getDirection() {
        return myDirection;
    }

    public void setDirection(int direction) {
        myDirection = direction;
    }

    public float getSpeed() {
        return mySpeed;
    }

    public void setSpeed(float speed) {
        mySpeed = speed;
    }

    public void setPreferredSpeed(float speed) {
        myPreferredSpeed = speed;
    }
}
