/*
 * Shows the widget settings screen: a "Create Widget" button, which appears only when the launcher
 * supports pinning, and an embedded configuration view driven by a WidgetController in edit mode.
 * The controller is started when the activity is ready, receives the color picker's results
 * through this activity, and is stopped in onStop, after which the widget manager commits its
 * changes.
 */
package yo.host.ui.options;

import android.appwidget.AppWidgetManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import yo.app.R;
import yo.host.HostApp;
import yo.host.ui.widget.WidgetCreator;
import yo.lib.android.BaseFragmentActivity;
import rs.lib.collection.LibCollections;
import rs.lib.locale.LibStrings;
import yo.widget.WidgetConfig;
import yo.widget.WidgetController;
import yo.widget.WidgetLocation;

public class WidgetSettingsActivity extends BaseFragmentActivity implements ColorPickerDialogListener {
    private WidgetController widgetController;
    private WidgetCreator widgetCreator;

    public WidgetSettingsActivity() {
        super(HostApp.getInstance().mainController);
    }

    @Override
    protected void onActivityReady(Bundle savedInstanceState) {
        setTitle(LibStrings.get("Widgets"));

        setContentView(R.layout.widget_settings_layout);

        ViewGroup section = (ViewGroup)findViewById(R.id.config_section);

        Button createButton = (Button)findViewById(R.id.create_widget_button);
        createButton.setText(LibStrings.get("Create Widget"));
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // widgetCreator is assigned at the end of onActivityReady, before any click can be
                // handled.
                widgetCreator.createWidget();
            }
        });

        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // isRequestPinAppWidgetSupported exists only from API 26, so the version check
        // short-circuits before it is called; otherwise the button keeps the visibility set by the
        // layout.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)&&(manager.isRequestPinAppWidgetSupported())) {
            createButton.setVisibility(View.VISIBLE);
        }

        LayoutInflater.from(this).inflate(R.layout.widget_configuration_layout, section, true);

        widgetController = new WidgetController(this);
        widgetController.setEditMode(true);
        widgetController.setColumnCount(6);
        widgetController.setWidgetId(-100);
        WidgetConfig config = new WidgetConfig();
        // find returns null when no registered widget matches, so the configuration is enabled
        // only if at least one widget's info type differs from 3.
        config.enabled = LibCollections.find(HostApp.getInstance().getWidgetManager().getWidgets(),
                new LibCollections.ItemCondition<WidgetLocation>() {
                    @Override
                    protected boolean condition() {
                        return item.getController().getInfo().type != 3;
                    }
                }) != null;
        // The configuration also stays disabled on API 16 and lower.
        config.enabled = config.enabled && (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN);
        widgetController.setConfig(config);
        widgetController.start();
        this.widgetCreator = new WidgetCreator(this);
    }

    @Override
    protected void onStop() {
        this.widgetController.stop();
        // Committing after the controller stops saves the edits made while it ran.
        HostApp.getInstance().getWidgetManager().commit();
        super.onStop();
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // A color callback that arrives before onActivityReady has created the controller is
        // ignored.
        if(this.widgetController != null) {
            this.widgetController.onColorSelected(dialogId, color);
        }

    }
}
