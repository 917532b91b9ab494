/*
 * Edits which provider one location's weather forecast comes from. LocationSettingsHelper loads
 * the location named by the intent extra, or the default one, and ForecastWeatherController starts
 * with the default and the current forecast provider. Each selection change is written at once
 * with the helper's flag set to false. On back with changes, the final choice is written with the
 * flag set to true and RESULT_OK is returned; the controller is disposed before the activity is
 * destroyed.
 */
package yo.host.ui.weather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.locale.LibStrings;

import yo.app.R;
import yo.host.HostApp;
import yo.lib.android.BaseFragmentActivity;
import yo.lib.model.location.LocationInfo;

public class ForecastWeatherLocationSettingsActivity extends BaseFragmentActivity {
    private ForecastWeatherController forecastController;
    private LocationSettingsHelper locationHelper;

    public ForecastWeatherLocationSettingsActivity() {
        super(HostApp.getInstance().mainController);
    }

    @Override
    protected void onActivityReady(Bundle savedInstanceState) {
        this.setContentView(R.layout.forecast_weather_location_settings_activity);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForecastWeatherLocationSettingsActivity.this.onBackPressed();
            }
        });
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Intent intent = this.getIntent();
        String locationId = intent.getStringExtra("extra_location_id");
        this.locationHelper = new LocationSettingsHelper();
        if (locationId == null) {
            this.locationHelper.loadDefault();
        } else {
            this.locationHelper.load(locationId);
        }

        LocationInfo info = this.locationHelper.getLocationInfo();
        this.setTitle(LibStrings.get("Weather forecast") + " - " + info.getName());
        this.forecastController = new ForecastWeatherController(this);
        this.forecastController.setLocationInfo(info);
        this.forecastController.setDefaultProviderId(this.locationHelper.getDefaultProviderId("forecast"));
        // Unlike the current-weather screen, the stored forecast provider is always preselected,
        // with no station check.
        this.forecastController.setSelectedProviderId(this.locationHelper.getForecastProviderId());
        this.forecastController.start();
        // The listener is attached after start(), so events fired while the controller starts are
        // not saved.
        this.forecastController.onProviderChange.add(this.providerChangeListener);
    }

    @Override
    public void onBackPressed() {
        // Without changes this is an ordinary back with no result. With changes the choice is
        // committed and RESULT_OK is returned.
        boolean dirty = this.forecastController.isChanged();
        Intent intent = new Intent();
        if (dirty) {
            String value = this.forecastController.getSelectedProviderId();
            // "" means no explicit provider and is stored as null, the same as in the change
            // listener.
            if ("".equals(value)) {
                value = null;
            }

            this.locationHelper.setForecastProvider(value, true);
            this.setResult(RESULT_OK, intent);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onBeforeDestroy() {
        this.forecastController.dispose();
    }

    private LibEventListener providerChangeListener = new LibEventListener() {
        @Override
        public void onEvent(Object event) {
            this.handleProviderChange((LibEvent) event);
        }

        public void handleProviderChange(LibEvent event) {
            String value = ForecastWeatherLocationSettingsActivity.this.forecastController.getSelectedProviderId();
            if ("".equals(value)) {
                value = null;
            }

            ForecastWeatherLocationSettingsActivity.this.saveProvider(value);
        }
    };

    private void saveProvider(String value) {
        // The flag is false here, while the final save on back passes true.
        this.locationHelper.setForecastProvider(value, false);
    }
}
