package yo.lib.yogl.town.man.moroz;

import rs.lib.display.SpriteSymbol;
import yo.lib.yogl.town.man.Man;
import yo.lib.yogl.town.street.StreetLife;

/**
 * Ded Moroz, who brings the New Year's gifts.
 */
public class Moroz extends Man {

    public Moroz(StreetLife streetLife) {
        super(streetLife, "moroz");
    }

    /**
     * Throws three gifts up from where he stands.
     */
    public void launchGifts() {
        for (int i = 0; i < 3; i++) {
            SpriteSymbol gift = new SpriteSymbol();
            gift.name = "gift";
            gift.setX(myX);
            gift.setY(myZ);
            myStreetLife.getParticleManager().launch(gift, (i - 1) * 0.1f * vectorScale, -0.4f * vectorScale);
        }
    }
}
