package yo.lib.yogl.stage.landscape.parts.horse;

import java.util.ArrayList;

import yo.lib.yogl.animals.horse.Horse;
import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * Horses and cows that walk and graze in their areas: on attach, a horse of a random role for
 * each area (just behind the anchor's symbol, when given), scaled by distanceScale.
 */
public class WalkingHorsesPart extends LandscapePart {
    public ArrayList<HorseWalkingArea> areas = new ArrayList<>();
    public float distanceScale = 1;
    private final String myAnchor;

    public WalkingHorsesPart(String name, String anchor) {
        super(name);
        myAnchor = anchor;
    }

    public WalkingHorsePart createHorsePart(int role, HorseWalkingArea area) {
        return new WalkingHorsePart(role, area, distanceScale, getYoStage().getTextureController().landscapeShareTask.getAtlas());
    }

    @Override
    protected void doAttach() {
        if (myAnchor != null) moveBehind(myAnchor);
    }

    @Override
    protected void doAfterAttach() {
        for (HorseWalkingArea area : areas) {
            WalkingHorsePart horse = createHorsePart((int) (Math.random() * Horse.ROLE_COUNT), area);
            add(horse);
            horse.enter();
        }
    }

    @Override
    protected void doDetach() {
        removeAll();
    }
}
