/*
 * Edits where one location gets its current weather from: either a provider or a weather station.
 * LocationSettingsHelper loads the location named by the intent extra, or the default one, and
 * holds the settings; CurrentWeatherController shows the provider choice. Each provider change and
 * each station picked in the station picker (request code 1) is written at once with the helper's
 * flag set to false. On back with changes, the final provider is written with the flag set to true
 * and RESULT_OK is returned, sometimes after asking whether the forecast should also come from
 * "foreca".
 */
package yo.host.ui.weather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.json.JSONObject;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.json.LibJson;
import rs.lib.locale.LibStrings;
import rs.lib.util.LibAssert;

import yo.app.R;
import yo.host.HostApp;
import yo.lib.android.BaseFragmentActivity;
import yo.lib.android.view.PropertyView;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.StationInfo;
import yo.lib.model.weather.WeatherManager;

public class CurrentWeatherLocationSettingsActivity extends BaseFragmentActivity {
    private CurrentWeatherController controller;
    private LocationSettingsHelper locationHelper;
    private PropertyView stationProperty;

    public CurrentWeatherLocationSettingsActivity() {
        super(HostApp.getInstance().mainController);
    }

    @Override
    protected void onActivityReady(Bundle savedInstanceState) {
        this.setContentView(R.layout.current_weather_settings_activity);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentWeatherLocationSettingsActivity.this.onBackPressed();
            }
        });
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Intent intent = this.getIntent();
        String locationId = intent.getStringExtra("extra_location_id");
        this.locationHelper = new LocationSettingsHelper();
        if (locationId == null) {
            // Without a location id extra, the helper falls back to the default location.
            this.locationHelper.loadDefault();
        } else {
            this.locationHelper.load(locationId);
        }

        LocationInfo info = this.locationHelper.getLocationInfo();
        this.setTitle(LibStrings.get("Current weather") + " - " + info.getName());
        this.stationProperty = (PropertyView) this.findViewById(R.id.station_property);
        this.updateStationPreference();
        this.stationProperty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentWeatherLocationSettingsActivity.this.locationHelper.openStationPicker(CurrentWeatherLocationSettingsActivity.this, 1);
            }
        });
        this.controller = new CurrentWeatherController(this);
        this.controller.setLocationInfo(info);
        this.controller.setDefaultProviderId(this.locationHelper.getDefaultProviderId("current"));
        // The controller works with "" for no explicit provider, so a null provider id is mapped
        // to "" here, and "" is mapped back to null whenever a selection is read.
        String providerId = info.getCurrentProviderId() == null ? "" : info.getCurrentProviderId();
        // When a station is set, the controller's provider selection stays unset, which matches
        // selectStation clearing it.
        if (info.getStationInfo() == null) {
            this.controller.setSelectedProviderId(providerId);
        }

        this.controller.start();
        // The listener is attached only after start(), so a change event fired while the
        // controller starts does not reach saveProvider.
        this.controller.onProviderChange.add(this.providerChangeListener);
    }

    @Override
    public void onBackPressed() {
        // Without changes this is an ordinary back with no result.
        if (this.controller.isChanged()) {
            if (this.shouldAskForecastProvider()) {
                this.askForecastProvider();
            } else {
                this.saveAndFinish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onBeforeDestroy() {
        this.controller.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result is dropped while canLeave() is false.
        if (!this.canLeave()) {
            return;
        }
        if (requestCode == 1) {
            this.handleStationResult(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void askForecastProvider() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(LibStrings.get("Receive Weather Forecast from \"{0}\" as well?", WeatherManager.getProviderName("foreca")));
        builder.setPositiveButton(LibStrings.get("Yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                CurrentWeatherLocationSettingsActivity.this.locationHelper.setForecastProvider("foreca", true);
                CurrentWeatherLocationSettingsActivity.this.saveAndFinish();
            }
        });
        builder.setNegativeButton(LibStrings.get("No"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                CurrentWeatherLocationSettingsActivity.this.saveAndFinish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling neither saves nor finishes; it turns the prompt off, so the next back
                // goes straight to saveAndFinish.
                CurrentWeatherLocationSettingsActivity.this.forecastPromptEnabled = false;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void saveAndFinish() {
        String providerId = this.getSelectedProviderId();
        // The final save passes true, unlike the saves in saveProvider, which pass false.
        this.locationHelper.setCurrentProvider(providerId, true);
        this.setResult(RESULT_OK, new Intent());
        this.finish();
    }

    private boolean shouldAskForecastProvider() {
        String providerId = this.getSelectedProviderId();
        // The prompt appears only while it is still enabled, the chosen provider is "foreca" or
        // "foreca-nowcasting", and the forecast is not already from "foreca". Example: choosing
        // "foreca-nowcasting" for a location whose forecast comes from another provider asks the
        // question; if the forecast is already "foreca", it saves directly.
        return forecastPromptEnabled && ("foreca".equals(providerId) || "foreca-nowcasting".equals(providerId)) && !"foreca".equals(this.locationHelper.getForecastProviderId());
    }

    private LibEventListener providerChangeListener = new LibEventListener() {
        @Override
        public void onEvent(Object event) {
            this.handleProviderChange((LibEvent) event);
        }

        public void handleProviderChange(LibEvent event) {
            String value = CurrentWeatherLocationSettingsActivity.this.controller.getSelectedProviderId();
            if ("".equals(value)) {
                value = null;
            }

            CurrentWeatherLocationSettingsActivity.this.saveProvider(value);
        }
    };
    /**
     * This is set to false only when the forecast prompt is cancelled, and it stays false for the
     * rest of this activity.
     */
    private boolean forecastPromptEnabled = true;

    private void handleStationResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the station unchanged.
        if (RESULT_OK == resultCode) {
            final String providerId = data.getStringExtra("extraProviderId");
            String stationId = data.getStringExtra("extraStationId");
            JSONObject json = LibJson.parse(data.getStringExtra("extraStationJson"));
            final StationInfo station = StationInfo.fromJson(json);
            // Example: a station with type "pws" and id "ABC" gets the station id "pws:ABC".
            boolean privateStation = LibAssert.equal(LibJson.readString(json, "type"), "pws");
            if (privateStation) {
                stationId = "pws:" + stationId;
            }

            // Private weather stations need a confirmation before they are used
            if (stationId != null && privateStation) {
                String title = LibStrings.get("Warning").toUpperCase();
                String message = LibStrings.get("Private Weather Stations may not be reliable.")
                        + "\n\n" + LibStrings.get("Do you really want to receive the weather from \"{0}\"?", station.getCleanId() + " " + station.getName());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message);
                builder.setTitle(title);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        CurrentWeatherLocationSettingsActivity.this.selectStation(providerId, station);
                    }
                });
                builder.setNegativeButton(LibStrings.get("Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling the warning leaves the current station unchanged.
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }

            this.selectStation(providerId, station);
        }
    }

    private void selectStation(String providerId, StationInfo station) {
        // The controller's provider selection is cleared before the station is stored, so the
        // station rather than a provider becomes the source.
        this.controller.setSelectedProviderId(null);
        this.locationHelper.setStation(providerId, station, false);
        this.updateStationPreference();
    }

    private void saveProvider(String value) {
        this.locationHelper.setCurrentProvider(value, false);
        this.updateStationPreference();
    }

    private void updateStationPreference() {
        this.stationProperty.setTitle(LibStrings.get("Weather station"));
        // The summary is re-read from the helper after every station or provider change, so it
        // always reflects the last write.
        this.stationProperty.setSummary(this.locationHelper.getStationSummary());
    }

    @Nullable
    private String getSelectedProviderId() {
        String result = this.controller.getSelectedProviderId();
        if ("".equals(result)) {
            result = null;
        }

        return result;
    }
}
