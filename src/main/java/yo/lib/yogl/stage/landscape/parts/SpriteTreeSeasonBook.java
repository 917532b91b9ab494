package yo.lib.yogl.stage.landscape.parts;

import rs.lib.display.SpriteSymbol;
import yo.lib.yogl.stage.landscape.Landscape;
import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * The landscape's sprite trees, a page per season: the parts in the book find their symbols on the
 * page of the season shown when it attaches.
 */
public class SpriteTreeSeasonBook extends LandscapePart {

    public SpriteTreeSeasonBook(String name) {
        super(name);
    }

    /**
     * Tells that the book's art is the native landscape's on the landscape server, of the given
     * version. That art is not part of this build (the pages are placeholders): nothing to fetch.
     */
    public void setServerResidenceForNativeLandscape(Landscape landscape, int version) {
    }

    @Override
    protected void doAttachDob() {
        super.doAttachDob();
        myContentContainer = (SpriteSymbol) myContentContainer.getChildByName(stageModel.getDay().getSeasonId());
    }
}
