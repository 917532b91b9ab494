/*
 * Keeps a flock of sheep inside a polygon area. saturate makes sheep through actorFactory and
 * places them at random points in the area. A listener on the stage ticker moves every sheep by
 * the tick's delta while the landscape plays. actorFactory must be set before saturate, and
 * dispose detaches the listener and disposes the sheep.
 */
package yo.lib.yogl.effects.sheep;

import java.util.ArrayList;

import rs.lib.Projector;
import rs.lib.display.SpriteSymbol;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.geom.Polygon;
import yo.lib.yogl.stage.landscape.Landscape;

/**
 * Sheep that graze and wander inside their area, in the container, while the landscape plays.
 */
public class SheepFlock {
    public ActorFactory actorFactory;
    public Projector projector;
    public float vectorScale = 1;
    public final SheepArea area;
    private final Landscape myLandscape;
    private final SpriteSymbol myContainer;
    private final ArrayList<Sheep> mySheep = new ArrayList<>();
    private final LibEventListener<LibEvent> onTick;

    public SheepFlock(Landscape landscape, SpriteSymbol container, SheepArea area) {
        myLandscape = landscape;
        myContainer = container;
        this.area = area;
        // Registered in the constructor, so ticks arrive before any sheep exist; while the
        // landscape is not playing, sheep keep their place and their graze time.
        onTick = e -> {
            if (!landscape.isPlay()) return;
            for (Sheep sheep : mySheep) sheep.tick(landscape.getStageModel().ticker.deltaMs);
        };
        landscape.getStageModel().ticker.onTick.add(onTick);
    }

    /**
     * Adds count sheep at random places in the area.
     */
    public void saturate(int count) {
        Polygon outline = area.outline;
        // Finds the outline's bounding box; xy holds x, y pairs, so the loop steps by 2.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < outline.xy.length; i += 2) {
            minX = Math.min(minX, outline.xy[i]);
            maxX = Math.max(maxX, outline.xy[i]);
            minY = Math.min(minY, outline.xy[i + 1]);
            maxY = Math.max(maxY, outline.xy[i + 1]);
        }
        for (int i = 0; i < count; i++) {
            double x, y;
            // Draws points in the box until one falls inside the outline; a triangle filling half
            // its box needs about two draws per sheep.
            do {
                x = minX + Math.random() * (maxX - minX);
                y = minY + Math.random() * (maxY - minY);
            } while (!outline.contains(x, y));
            Sheep sheep = actorFactory.create();
            sheep.place((float) x, (float) y);
            mySheep.add(sheep);
            myContainer.addChild(sheep);
        }
    }

    public void dispose() {
        // The listener goes first, so no tick reaches a disposed sheep.
        myLandscape.getStageModel().ticker.onTick.remove(onTick);
        for (Sheep sheep : mySheep) sheep.dispose();
        mySheep.clear();
    }

    public interface ActorFactory {
        Sheep create();
    }
}
