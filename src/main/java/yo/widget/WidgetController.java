/*
 * Builds each picture of one widget as a fresh RemoteViews of widget_layout: the manager's
 * background colour first, then, if the home location is known, the forecast cells. Outside edit
 * mode the result goes to AppWidgetManager under info.id. In edit mode it is inflated into the
 * activity's preview group. Set the edit mode, column count and config before start(), because
 * start() binds the edit views from them before the first update. One listener is registered with
 * the manager and with both weather signals, so any of them redraws the whole widget, and stop()
 * removes that same instance.
 */
package yo.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RemoteViews;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.locale.LibStrings;
import rs.lib.time.Moment;
import yo.app.R;
import yo.host.HostApp;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;
import yo.lib.model.weather.WeatherLoadTask;
import yo.widget.forecast.time.DayForecast;
import yo.widget.forecast.time.ForecastTimeViewController;
import yo.widget.forecast.time.TimeCell;
import yo.widget.forecast.time.TimeCellSettings;

/**
 * Draws one widget: a placed one through AppWidgetManager, or in edit mode a preview in the
 * widget settings screen with the button that opens the colour dialog. It shows the home
 * location's forecast for today as a row of hour cells. While started it redraws when the widget
 * manager's look or the home location's weather changes.
 */
public class WidgetController {
    /**
     * Passed to the colour dialog and matched again in onColorSelected, so only this dialog's
     * result changes the colour.
     */
    private static final int BACKGROUND_COLOR_DIALOG = 1;

    private final Context context;
    private final WidgetInfo info = new WidgetInfo();
    private boolean editMode;
    private int columnCount;
    private WidgetConfig config;
    private ViewGroup preview;
    private Location location;

    private final LibEventListener<LibEvent> changeListener = new LibEventListener<LibEvent>() {
        @Override
        public void onEvent(LibEvent event) {
            update();
        }
    };

    public WidgetController(Context context) {
        this.context = context;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setWidgetId(int id) {
        info.id = id;
    }

    public void setConfig(WidgetConfig config) {
        this.config = config;
    }

    public WidgetInfo getInfo() {
        return info;
    }

    /**
     * In edit mode the preview must be bound before update(), because update() draws into it.
     */
    public void start() {
        HostApp.getInstance().getWidgetManager().onChange.add(changeListener);
        if (editMode) bindEditViews();
        LocationManager locationManager = HostApp.getInstance().getModel().getLocationManager();
        // The home location is known once the host has loaded.
        if (location == null && locationManager.resolveHomeId() != null) {
            location = new Location(locationManager, "widget");
            location.setId(locationManager.resolveHomeId());
        }
        // Runs before the location check so that the background colour is drawn even when there is
        // no home location yet.
        update();
        if (location == null) return;
        location.weather.current.onChange.add(changeListener);
        location.weather.forecast.onChange.add(changeListener);
        // Each start() asks for current and forecast weather again; their results arrive through
        // the onChange listeners added above and trigger a redraw.
        new WeatherLoadTask(location.weather.current.createRequest()).start();
        new WeatherLoadTask(location.weather.forecast.createRequest()).start();
    }

    public void stop() {
        HostApp.getInstance().getWidgetManager().onChange.remove(changeListener);
        if (location == null) return;
        location.weather.current.onChange.remove(changeListener);
        location.weather.forecast.onChange.remove(changeListener);
    }

    /**
     * Only hands the colour to the manager; the manager's onChange then redraws every started
     * controller, and the colour is stored only when WidgetManager.commit() runs.
     */
    public void onColorSelected(int dialogId, int color) {
        if (dialogId != BACKGROUND_COLOR_DIALOG) return;
        HostApp.getInstance().getWidgetManager().setBackgroundColor(color);
    }

    private void bindEditViews() {
        // In edit mode the context must be an Activity, or this cast fails.
        final Activity activity = (Activity) context;
        preview = (ViewGroup) activity.findViewById(R.id.widget_preview);
        // As wide as a widget over columnCount home screen cells.
        float density = activity.getResources().getDisplayMetrics().density;
        // Width in px is (70 dp per column minus 30 dp) times density; for example, 4 columns at
        // density 2 give (280 - 30) * 2 = 500 px.
        preview.getLayoutParams().width = Math.round((70 * columnCount - 30) * density);

        Button button = (Button) activity.findViewById(R.id.background_color_button);
        button.setText(LibStrings.get("Background color"));
        // config must be set before start() in edit mode, because it is read here.
        button.setEnabled(config.enabled);
        button.setOnClickListener(view -> ColorPickerDialog.show(activity, BACKGROUND_COLOR_DIALOG,
                HostApp.getInstance().getWidgetManager().getBackgroundColor()));
    }

    /**
     * A new RemoteViews on each call, so nothing from an earlier picture is kept.
     */
    private void update() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        views.setInt(R.id.widget_background, "setBackgroundColor",
                HostApp.getInstance().getWidgetManager().getBackgroundColor());
        if (location != null) updateForecast(views);
        if (!editMode) {
            AppWidgetManager.getInstance(context).updateAppWidget(info.id, views);
            return;
        }
        // The old preview is dropped first, so repeated updates do not stack copies; apply()
        // inflates the layout locally for the settings screen.
        preview.removeAllViews();
        preview.addView(views.apply(context.getApplicationContext(), preview));
    }

    private void updateForecast(RemoteViews views) {
        // Clears the cells container, so only the cells added in this pass are shown.
        views.removeAllViews(R.id.cells);
        // The Moment uses the location's time zone, so "today" is the location's day, not the
        // device's.
        ForecastTimeViewController controller = new ForecastTimeViewController(new Moment(location.getInfo().getTimeZone()), location);
        TimeCellSettings settings = new TimeCellSettings();
        // At most 9 cells; cellSize is the cell text size in sp, per TimeCellSettings.
        settings.maxCellCount = 9;
        settings.cellLayout = R.layout.widget_time_cell;
        settings.cellSize = 13;
        controller.setSettings(settings);
        DayForecast day = new DayForecast();
        day.roundedCorners = true;
        day.textColor = 0xFFFFFFFF;
        controller.setDayInfo(day);
        // Each cell the controller reports is appended as a nested RemoteViews, in the order it
        // arrives.
        controller.setCellListener(cell -> views.addView(R.id.cells, createCellViews(cell)));
        controller.updateContainer();
    }

    private RemoteViews createCellViews(TimeCell cell) {
        RemoteViews views = new RemoteViews(context.getPackageName(), cell.layout);
        views.setImageViewResource(R.id.cell_background, cell.backgroundResId);
        // backgroundColor holds RGB only, so 0xFF000000 makes the filter opaque; transparency
        // comes separately from setImageAlpha below.
        views.setInt(R.id.cell_background, "setColorFilter", 0xFF000000 | cell.backgroundColor);
        // Maps alpha 0..1 to 0..255; for example, 0.1 gives round(25.5) = 26 and 0.05 gives
        // round(12.75) = 13.
        views.setInt(R.id.cell_background, "setImageAlpha", Math.round(cell.backgroundAlpha * 255));
        views.setTextViewText(R.id.time, cell.timeLabel);
        views.setTextViewText(R.id.temperature, cell.temperatureText);
        for (int id : new int[] {R.id.time, R.id.temperature}) {
            views.setTextColor(id, cell.textColor);
            views.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_SP, cell.textSize);
        }
        // iconId 0 means no icon, so the layout's own image is left as it is.
        if (cell.iconId != 0) views.setImageViewResource(R.id.weather_icon, cell.iconId);
        return views;
    }
}
