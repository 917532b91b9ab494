package yo.lib.yogl.effects.building.lights;

import java.util.ArrayList;
import java.util.List;

import rs.lib.display.DisplayObject;
import rs.lib.display.Sprite;

/**
 * The windows of a building, laid over it: each a rectangle in its colour, in the room counted when
 * it was added (a room's windows light together).
 */
public class BuildingWindowSheet extends Sprite {
    public int currentRoomCount;
    final List<Window> windows;

    BuildingWindowSheet(int capacity) {
        windows = new ArrayList<>(capacity);
    }

    public void addWindow(int color, float x, float y, float w, float h) {
        Window window = new Window();
        window.color = color;
        window.room = currentRoomCount;
        window.setX(x);
        window.setY(y);
        window.setWidth(w);
        window.setHeight(h);
        windows.add(window);
    }

    /**
     * The windows are all in: they go on the sheet.
     */
    public void complete() {
        for (Window window : windows) addChild(window);
    }

    static class Window extends DisplayObject {
        int color;
        int room;
    }
}
