/*
 * Keeps the selected provider id apart from the buttons. setDefaultProviderId and
 * setSelectedProviderId must come before start, so that the default's title and the first checks
 * use them. start records the starting choice for isChanged, finds the group and adds the buttons;
 * after that, setSelectedProviderId also moves the check. A tap updates the selection and
 * dispatches onProviderChange.
 */
package yo.host.ui.weather;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import rs.lib.event.LibEvent;
import rs.lib.event.Signal;
import rs.lib.locale.LibStrings;
import yo.app.R;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.weather.WeatherManager;

/**
 * Shows the providers of one kind of weather as radio buttons in the screen's R.id.providers: the
 * default one (id "") first, then each provider. onProviderChange tells of the user's choice;
 * null selects none.
 */
public class WeatherProviderController {
    public final Signal<LibEvent> onProviderChange = new Signal<>();
    private final Activity myActivity;
    private final String[] myProviderIds;
    private String myDefaultProviderId;
    private String mySelectedProviderId;
    private String myStartProviderId;
    private RadioGroup myGroup;

    WeatherProviderController(Activity activity, String[] providerIds) {
        myActivity = activity;
        myProviderIds = providerIds;
    }

    public void setLocationInfo(LocationInfo info) {
        // The providers offered are the same for every location.
    }

    public void setDefaultProviderId(String providerId) {
        myDefaultProviderId = providerId;
    }

    public void setSelectedProviderId(String providerId) {
        mySelectedProviderId = providerId;
        // Before start there is no group, so only the stored id changes and start checks the
        // matching button later.
        if (myGroup == null) return;
        // Buttons are found by their tag, the provider id: "" finds the default button, while null
        // or an unknown id clears every check.
        View button = providerId == null ? null : myGroup.findViewWithTag(providerId);
        if (button != null) {
            myGroup.check(button.getId());
        } else {
            myGroup.clearCheck();
        }
    }

    public String getSelectedProviderId() {
        return mySelectedProviderId;
    }

    public boolean isChanged() {
        // TextUtils.equals counts two nulls as equal, so a choice that was unset and stays unset
        // is not a change.
        return !TextUtils.equals(mySelectedProviderId, myStartProviderId);
    }

    public void start() {
        myStartProviderId = mySelectedProviderId;
        myGroup = myActivity.findViewById(R.id.providers);
        addButton("", LibStrings.get("Default") + " (" + WeatherManager.getProviderName(myDefaultProviderId) + ")");
        for (String providerId : myProviderIds) {
            addButton(providerId, WeatherManager.getProviderName(providerId));
        }
    }

    private void addButton(String providerId, String text) {
        RadioButton button = new RadioButton(myActivity);
        // Each button needs its own id so that RadioGroup.check can select it and keep the group
        // exclusive.
        button.setId(View.generateViewId());
        button.setTag(providerId);
        button.setText(text);
        button.setChecked(providerId.equals(mySelectedProviderId));
        button.setOnClickListener(v -> {
            // Tapping the provider that is already selected dispatches nothing.
            if (providerId.equals(mySelectedProviderId)) return;
            mySelectedProviderId = providerId;
            onProviderChange.dispatch(new LibEvent("change"));
        });
        myGroup.addView(button);
    }

    public void dispose() {
        onProviderChange.removeAll();
    }
}
