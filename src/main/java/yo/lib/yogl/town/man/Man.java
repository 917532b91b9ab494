package yo.lib.yogl.town.man;

import rs.lib.Projector;
import yo.lib.yogl.town.creature.Creature;
import yo.lib.yogl.town.street.StreetLife;

/**
 * A man of the streets. One that canBeBig is made 1.2 times as big by one randomise in five. With a
 * projector, he is as big as his depth on the ground makes him.
 */
public class Man extends Creature {
    public boolean profileProjection;
    public boolean canBeBig = true;
    public int role;
    private Projector myProjector;

    public Man(StreetLife streetLife, String symbol) {
        super(streetLife, symbol, new ManBody());
    }

    public ManBody getManBody() {
        return (ManBody) myBody;
    }

    @Override
    public void randomise() {
        super.randomise();
        if (canBeBig && Math.random() < 0.2) vectorScale *= 1.2f;
    }

    public void setProjector(Projector projector) {
        myProjector = projector;
    }

    @Override
    protected void reflect() {
        super.reflect();
        if (myProjector == null) return;
        float scale = myProjector.getScale(myZ);
        myDob.setScaleX(myDob.getScaleX() * scale);
        myDob.setScaleY(myDob.getScaleY() * scale);
    }

    /**
     * Whether the man answers a touch.
     */
    public void setInteractive(boolean interactive) {
        myDob.setInteractive(interactive);
    }
}
