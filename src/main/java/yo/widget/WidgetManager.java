/*
 * Keeps one WidgetLocation per placed widget id and the background colour they all share. The
 * constructor loads the colour from the "widgets" preferences and registers every id
 * AppWidgetManager already holds for ForecastWidgetProvider. start() starts every known
 * controller; update() starts the given ids, adding unknown ones; remove() stops and drops them.
 * setBackgroundColor fires onChange only on a real change, which started controllers answer by
 * redrawing; commit() stores the colour.
 */
package yo.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import rs.lib.event.LibEvent;
import rs.lib.event.Signal;

/**
 * The widgets placed on the home screen and their common look, the background colour. onChange
 * fires when the look changes; commit() keeps it in the app's storage.
 */
public class WidgetManager {
    private static final String BACKGROUND_COLOR = "background_color";

    public final Signal<LibEvent> onChange = new Signal<>();
    private final Context context;
    private final SharedPreferences preferences;
    private final List<WidgetLocation> widgets = new ArrayList<>();
    private int backgroundColor;

    public WidgetManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("widgets", Context.MODE_PRIVATE);
        // The default is black with alpha 0x99 (153 of 255, about 60% opaque).
        backgroundColor = preferences.getInt(BACKGROUND_COLOR, 0x99000000);
        ComponentName provider = new ComponentName(context, ForecastWidgetProvider.class);
        for (int id : AppWidgetManager.getInstance(context).getAppWidgetIds(provider)) {
            add(id);
        }
    }

    public void start() {
        for (WidgetLocation widget : widgets) {
            widget.getController().start();
        }
    }

    /** Draws these widgets, adding the ones not known yet. */
    public void update(int[] ids) {
        for (int id : ids) {
            WidgetLocation widget = find(id);
            if (widget == null) widget = add(id);
            // Known widgets are started again on every call, which reloads weather and redraws
            // them.
            widget.getController().start();
        }
    }

    public void remove(int[] ids) {
        for (int id : ids) {
            WidgetLocation widget = find(id);
            // Ids that were never added are skipped.
            if (widget == null) continue;
            widget.getController().stop();
            widgets.remove(widget);
        }
    }

    public List<WidgetLocation> getWidgets() {
        return widgets;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        // An equal colour dispatches nothing, so no widget redraws.
        if (backgroundColor == color) return;
        backgroundColor = color;
        onChange.dispatch(new LibEvent("change"));
    }

    public void commit() {
        // apply() writes in the background; nothing is stored until this is called.
        preferences.edit().putInt(BACKGROUND_COLOR, backgroundColor).apply();
    }

    private WidgetLocation add(int id) {
        WidgetController controller = new WidgetController(context);
        controller.setWidgetId(id);
        // Every id comes from the single provider, so every widget gets its TYPE.
        controller.getInfo().type = ForecastWidgetProvider.TYPE;
        WidgetLocation widget = new WidgetLocation(controller);
        widgets.add(widget);
        return widget;
    }

    /**
     * Linear search; returns the first widget with this id, or null.
     */
    private WidgetLocation find(int id) {
        for (WidgetLocation widget : widgets) {
            if (widget.getController().getInfo().id == id) return widget;
        }
        return null;
    }
}
