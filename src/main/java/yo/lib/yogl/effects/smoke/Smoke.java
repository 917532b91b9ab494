package yo.lib.yogl.effects.smoke;

import rs.lib.display.DisplayObject;
import rs.lib.display.Sprite;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.texture.Texture;
import yo.lib.yogl.stage.model.Ticker;

/**
 * A plume of smoke puffs: while it plays, a puff comes out every PUFF_INTERVAL ms; puffs rise
 * (faster the colder the air), drift with the wind, grow and fade over PUFF_LIFE ms. Stopped, the
 * puffs in the air live on; clearPuffs removes them; saturate fills the plume as if it had been
 * smoking a while. It moves on the ticks of the stage's ticker.
 */
public class Smoke extends Sprite {
    private static final int PUFF_INTERVAL = 300;
    private static final int PUFF_LIFE = 6000;
    private Ticker myTicker;
    private final LibEventListener<LibEvent> onTick = e -> tick(myTicker.deltaMs);
    private Texture[] myPuffTextures;
    private float myTemperature = 10;
    private float myWindSpeed;
    private boolean myIsPlay;
    private long mySincePuff;

    public Smoke(Ticker ticker) {
        myTicker = ticker;
    }

    public void setPuffTextures(Texture[] textures) {
        myPuffTextures = textures;
    }

    public void setTemperature(float temperature) {
        myTemperature = temperature;
    }

    public float getWindSpeed() {
        return myWindSpeed;
    }

    public void setWindSpeed(float speed) {
        myWindSpeed = speed;
    }

    public boolean isPlay() {
        return myIsPlay;
    }

    public void setPlay(boolean value) {
        myIsPlay = value;
        if (value) myTicker.onTick.add(onTick);
    }

    public void smoothPlay() {
        setPlay(true);
    }

    public void smoothStop() {
        setPlay(false);
    }

    public void clearPuffs() {
        removeChildren();
    }

    public void saturate() {
        clearPuffs();
        for (int age = PUFF_LIFE - PUFF_INTERVAL; age >= 0; age -= PUFF_INTERVAL) addPuff(age);
    }

    @Override
    public void dispose() {
        myTicker.onTick.remove(onTick);
        clearPuffs();
        super.dispose();
    }

    private void addPuff(int age) {
        Puff puff = new Puff();
        puff.name = myPuffTextures[(int) (Math.random() * myPuffTextures.length)].name;
        puff.age = age;
        addChild(puff);
        puff.update();
    }

    private void tick(long deltaMs) {
        if (myIsPlay) {
            mySincePuff += deltaMs;
            for (; mySincePuff >= PUFF_INTERVAL; mySincePuff -= PUFF_INTERVAL) addPuff(0);
        }
        for (int i = getChildren().size() - 1; i >= 0; i--) {
            Puff puff = (Puff) getChildren().get(i);
            puff.age += deltaMs;
            if (puff.age >= PUFF_LIFE) removeChild(puff);
            else puff.update();
        }
        if (!myIsPlay && getChildren().isEmpty()) myTicker.onTick.remove(onTick);
    }

    private class Puff extends DisplayObject {
        long age;

        void update() {
            float t = age / 1000f;
            float rise = 8 + Math.max(0, 20 - myTemperature) / 2;
            setX(myWindSpeed * 6 * t);
            setY(-rise * t);
            setScaleX(1 + t / 2);
            setScaleY(1 + t / 2);
            setAlpha(1 - (float) age / PUFF_LIFE);
        }
    }
}
