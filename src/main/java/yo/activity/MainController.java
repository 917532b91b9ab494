package yo.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import rs.lib.ReadyGuard;
import yo.app.App;
import yo.app.AppView;
import yo.host.HostApp;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.model.MomentWeather;

/**
 * The main screen's controller; it is the ready guard that activities wait for, ready once the
 * host has loaded. It owns the app with its stage, which shows the home location's weather.
 */
public class MainController extends ReadyGuard {
    private App myApp;
    private FlagOverlayController myFlagOverlayController;
    private MainFragment myFragment;
    private Location myLocation;

    public void onHostReady() {
        myApp = new App(HostApp.getInstance().getContext(), HostApp.getInstance().getModel().getLocationManager());
        setReady();
    }

    public App getApp() {
        return myApp;
    }

    /**
     * Shows the app's view in the main screen's content, with the flag, and loads the home
     * location's landscape and current weather.
     */
    public void showApp(MainFragment fragment, ViewGroup content) {
        myFragment = fragment;
        AppView view = myApp.getView();
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        // under the screen's buttons
        content.addView(view, 0);
        if (myFlagOverlayController == null) {
            myFlagOverlayController = new FlagOverlayController(this);
            // once the stage has its size, after the view's first layout
            view.post(myFlagOverlayController::scheduleFlagLoad);
        }
        loadHomeLandscape();
        if (myLocation == null) {
            // The stage shows the home location's current weather.
            LocationManager locationManager = HostApp.getInstance().getModel().getLocationManager();
            myLocation = new Location(locationManager, "main");
            myLocation.setId(locationManager.resolveHomeId());
            myLocation.weather.current.onChange.add(e -> {
                MomentWeather weather = myLocation.weather.current.weather;
                // The wind along the screen is its west-to-east part (from 270 degrees: positive);
                // NaN when the weather has no wind.
                float windSpeed2d = (float) (-weather.wind.speed * Math.sin(Math.toRadians(weather.wind.direction)));
                myApp.getView().screen.yoStage.getModel().setWeather(weather, windSpeed2d);
            });
            new WeatherLoadTask(myLocation.weather.current.createRequest()).start();
        }
    }

    public void loadHomeLandscape() {
        myApp.landscapeLoader.load(HostApp.getInstance().getModel().getHomeLandscapeId());
    }

    /**
     * Intent-style extras for the main screen: the gallery and camera buttons' discovery opens
     * the landscape organizer with it.
     */
    public void applyExtras(Bundle extras) {
        if (extras.getBoolean("extra_gallery_and_camera_buttons_discovery")) myFragment.openLandscapeOrganizer(extras);
    }
}
