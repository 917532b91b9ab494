package yo.lib.yogl.landscapes.americana.life;

import yo.lib.yogl.landscapes.americana.street.StreetLifePart;
import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.town.car.CarStreet;
import yo.lib.yogl.town.street.Street;

/**
 * Drives the life of the street: men, dog walkers and cats on the pavement, cars and motorbikes on
 * the road.
 */
public class StreetLifeController extends LandscapePart {

    public StreetLifeController(StreetLifePart streetLife, Street pavement, CarStreet road) {
        streetLife.getMenController().streets.add(pavement);
        streetLife.getDogWalkersController().streets.add(pavement);
        streetLife.getCatController().streets.add(pavement);
        streetLife.getCarController().streets.add(road);
        streetLife.getMotorbikesController().streets.add(road);
        streetLife.getMenController().count = 4;
        streetLife.getDogWalkersController().count = 1;
        streetLife.getCatController().count = 1;
        streetLife.getCarController().count = 3;
        streetLife.getMotorbikesController().count = 1;
    }
}
