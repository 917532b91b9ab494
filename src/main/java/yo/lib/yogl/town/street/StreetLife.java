package yo.lib.yogl.town.street;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.display.DisplayObject;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.town.cafe.Cafe;
import yo.lib.yogl.town.car.Car;
import yo.lib.yogl.town.car.CarStreet;
import yo.lib.yogl.town.car.Lane;
import yo.lib.yogl.town.cat.Cat;
import yo.lib.yogl.town.man.ClassicCreatureFactory;

/**
 * The life of a landscape's streets: its streets (the land's width long; given in vector units,
 * scaled at init), the actors on them, and the controllers that put men, cats and cars there. Once
 * attached its controllers fill the streets, and while it plays the actors move on each tick of the
 * stage and the controllers keep their counts. The actors' symbols are in its content container,
 * ordered by their depth: the nearer (greater z) later.
 */
public abstract class StreetLife extends LandscapePart {
    /** How far past a street's end (in vector units) actors enter and leave. */
    static final float MARGIN = 150;
    public final List<Street> streets = new ArrayList<>();
    protected final List<ActorController> myControllers = new ArrayList<>();
    protected final MenController myMenController = new MenController(this);
    protected final ActorController myCatController = new ActorController(this, location -> {
        Cat cat = (Cat) ClassicCreatureFactory.create(this, "cat");
        cat.vectorScale = 0.5f * getVectorScale();
        cat.setStreetLocation(location);
        cat.start();
        return cat;
    });
    protected final ActorController myCarController = new ActorController(this, location -> {
        Car car = createCar();
        car.setStreetLocation(location);
        car.start();
        return car;
    });
    protected Cafe myCafe;
    private final ParticleManager myParticleManager = new ParticleManager(this);
    private final List<StreetActor> myActors = new ArrayList<>();
    private final Map<DisplayObject, Float> myDepths = new HashMap<>();
    private final LibEventListener<LibEvent> onTick = e -> tick(stageModel.ticker.deltaMs);

    public StreetLife(String name) {
        super(name);
        myControllers.add(myMenController);
        myControllers.add(myCatController);
        myControllers.add(myCarController);
    }

    /**
     * A car of a kind the landscape's traffic has, chosen at random.
     */
    protected abstract Car createCar();

    @Override
    protected void doInit() {
        float vectorScale = getVectorScale();
        for (Street street : streets) {
            street.z2 *= vectorScale;
            if (street instanceof CarStreet) {
                for (Lane lane : ((CarStreet) street).lanes) lane.z *= vectorScale;
            }
        }
    }

    @Override
    protected void doAttach() {
        for (StreetActor actor : myActors) addAtDepth(actor.getDob(), actor.getZ());
        for (ActorController controller : myControllers) controller.saturate(controller.count);
        stageModel.ticker.onTick.add(onTick);
    }

    @Override
    protected void doDetach() {
        stageModel.ticker.onTick.remove(onTick);
        for (StreetActor actor : myActors) myContentContainer.removeChild(actor.getDob());
    }

    private void tick(long ms) {
        if (!isPlay()) return;
        for (ActorController controller : myControllers) controller.tick(ms);
        for (StreetActor actor : new ArrayList<>(myActors)) actor.tick(ms);
        myParticleManager.tick(ms);
    }

    public void addActor(StreetActor actor) {
        if (myActors.contains(actor)) return;
        myActors.add(actor);
        actor.reflect();
        if (myContentContainer != null) addAtDepth(actor.getDob(), actor.getZ());
    }

    /**
     * Puts the display object in the content container at depth z: after the farther actors and
     * parts, before the nearer.
     */
    public void addAtDepth(DisplayObject dob, float z) {
        myDepths.put(dob, z);
        myContentContainer.removeChild(dob);
        List<DisplayObject> children = myContentContainer.getChildren();
        int i = 0;
        while (i < children.size() && myDepths.getOrDefault(children.get(i), z) <= z) i++;
        myContentContainer.addChildAt(dob, i);
    }

    public void removeActor(StreetActor actor) {
        myActors.remove(actor);
        myDepths.remove(actor.getDob());
        if (myContentContainer != null) myContentContainer.removeChild(actor.getDob());
    }

    public List<StreetActor> getActors() {
        return myActors;
    }

    /**
     * Takes every actor and particle off the streets.
     */
    public void clear() {
        for (StreetActor actor : new ArrayList<>(myActors)) removeActor(actor);
        myParticleManager.clean();
    }

    public float getLength() {
        return myLandscape.getLand().getWidth();
    }

    /**
     * What the creatures are made for.
     */
    public StreetLife getCreatureContext() {
        return this;
    }

    public MenController getMenController() {
        return myMenController;
    }

    public ActorController getCarController() {
        return myCarController;
    }

    public ActorController getCatController() {
        return myCatController;
    }

    public Cafe getCafe() {
        return myCafe;
    }

    public ParticleManager getParticleManager() {
        return myParticleManager;
    }
}
