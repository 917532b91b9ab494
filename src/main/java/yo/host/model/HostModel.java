package yo.host.model;

import android.content.Context;

import yo.host.HostApp;

/**
 * The host's model: the app's lasting state, reached through HostApp.getInstance().getModel().
 */
public class HostModel {

    /**
     * The id of the landscape selected for the home location, or null; kept in the app's
     * preferences ("location", key "home_landscape").
     */
    public String getHomeLandscapeId() {
        return HostApp.getInstance().getContext().getSharedPreferences("location", Context.MODE_PRIVATE).getString("home_landscape", null);
    }
}
