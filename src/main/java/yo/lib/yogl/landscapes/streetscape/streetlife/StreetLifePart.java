/*
 * The constructor adds the five streets, then gives each inherited controller its streets by index
 * and sets how many actors it keeps. doInit places the café once the vector scale is known.
 * createCar picks one of four car kinds with equal chance.
 */
package yo.lib.yogl.landscapes.streetscape.streetlife;

import java.util.Arrays;
import java.util.List;

import rs.lib.Directions;
import yo.lib.yogl.town.cafe.Cafe;
import yo.lib.yogl.town.cafe.CafeChairLocation;
import yo.lib.yogl.town.car.Bus;
import yo.lib.yogl.town.car.Car;
import yo.lib.yogl.town.car.CarStreet;
import yo.lib.yogl.town.car.Lane;
import yo.lib.yogl.town.car.Lorry;
import yo.lib.yogl.town.car.Taxi;
import yo.lib.yogl.town.car.WvBug;
import yo.lib.yogl.town.street.Street;
import yo.lib.yogl.town.street.StreetLife;

/**
 * The town's street life. Its streets, from the back: 4, 3 and 0 are roads of two lanes, 2 and 1
 * pavements (the men's). Men walk the pavements, cats the front one; the traffic is WvBugs, taxis,
 * bread lorries and buses. The café has two tables of two chairs.
 */
public class StreetLifePart extends StreetLife {
    /**
     * Indices into streets of the pavements the men walk; Arrays.asList gives a fixed-size list,
     * so entries can be replaced but not added or removed.
     */
    public final List<Integer> manStreetIndices = Arrays.asList(1, 2);

    public StreetLifePart(String name) {
        super(name);
        streets.add(new CarStreet(new Lane(1010, Directions.LEFT), new Lane(1040, Directions.RIGHT)));
        streets.add(new Street(1075));
        streets.add(new Street(985));
        streets.add(new CarStreet(new Lane(955, Directions.LEFT), new Lane(965, Directions.RIGHT)));
        streets.add(new CarStreet(new Lane(935, Directions.LEFT), new Lane(942, Directions.RIGHT)));
        // These indices follow the order of the adds above, so reordering the streets changes who
        // walks where.
        for (int i : manStreetIndices) myMenController.streets.add(streets.get(i));
        myCatController.streets.add(streets.get(1));
        // Cars use the three CarStreets, indices 0, 3 and 4.
        myCarController.streets.addAll(Arrays.asList(streets.get(0), streets.get(3), streets.get(4)));
        myMenController.count = 6;
        myCatController.count = 1;
        myCarController.count = 4;
    }

    @Override
    protected void doInit() {
        super.doInit();
        float vs = getVectorScale();
        // Four chairs 40 units apart from x 660 to 780 at y 1090, scaled by vs and alternating
        // RIGHT and LEFT.
        myCafe = new Cafe(new CafeChairLocation(660 * vs, 1090 * vs, Directions.RIGHT), new CafeChairLocation(700 * vs, 1090 * vs, Directions.LEFT),
                new CafeChairLocation(740 * vs, 1090 * vs, Directions.RIGHT), new CafeChairLocation(780 * vs, 1090 * vs, Directions.LEFT));
    }

    @Override
    protected Car createCar() {
        // The cast gives 0 to 3; 3 matches no case and falls through to Bus.
        switch ((int) (Math.random() * 4)) {
            case 0:
                return new WvBug(this);
            case 1:
                return new Taxi(this);
            case 2:
                Lorry lorry = new Lorry(this);
                // The lorry gets the BREAD decoration with a null style, then randomiseStyle is
                // called on it.
                lorry.setDecorationAndStyle(Lorry.BREAD, null);
                lorry.randomiseStyle();
                return lorry;
        }
        return new Bus(this);
    }
}
