package yo.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RemoteViews;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.locale.LibStrings;
import yo.app.R;
import yo.host.HostApp;

/**
 * Draws one widget: a placed one through AppWidgetManager, or in edit mode a preview in the
 * widget settings screen with the button that opens the colour dialog. While started it redraws
 * when the widget manager's look changes.
 */
public class WidgetController {
    private static final int BACKGROUND_COLOR_DIALOG = 1;

    private final Context context;
    private final WidgetInfo info = new WidgetInfo();
    private boolean editMode;
    private int columnCount;
    private WidgetConfig config;
    private ViewGroup preview;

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

    public void start() {
        HostApp.getInstance().getWidgetManager().onChange.add(changeListener);
        if (editMode) bindEditViews();
        update();
    }

    public void stop() {
        HostApp.getInstance().getWidgetManager().onChange.remove(changeListener);
    }

    public void onColorSelected(int dialogId, int color) {
        if (dialogId != BACKGROUND_COLOR_DIALOG) return;
        HostApp.getInstance().getWidgetManager().setBackgroundColor(color);
    }

    private void bindEditViews() {
        final Activity activity = (Activity) context;
        preview = (ViewGroup) activity.findViewById(R.id.widget_preview);
        // As wide as a widget over columnCount home screen cells.
        float density = activity.getResources().getDisplayMetrics().density;
        preview.getLayoutParams().width = Math.round((70 * columnCount - 30) * density);

        Button button = (Button) activity.findViewById(R.id.background_color_button);
        button.setText(LibStrings.get("Background color"));
        button.setEnabled(config.enabled);
        button.setOnClickListener(view -> ColorPickerDialog.show(activity, BACKGROUND_COLOR_DIALOG,
                HostApp.getInstance().getWidgetManager().getBackgroundColor()));
    }

    private void update() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        views.setInt(R.id.widget_background, "setBackgroundColor",
                HostApp.getInstance().getWidgetManager().getBackgroundColor());
        if (!editMode) {
            AppWidgetManager.getInstance(context).updateAppWidget(info.id, views);
            return;
        }
        preview.removeAllViews();
        preview.addView(views.apply(context, preview));
    }
}
