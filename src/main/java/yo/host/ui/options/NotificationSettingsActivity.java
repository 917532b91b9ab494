/*
 * Builds the notification settings screen. The activity only supplies the fragment, which loads
 * preferences from an XML resource, gives them localized titles and removes the entries the
 * running Android version does not offer. In onStart the fragment copies NotificationPrefs values
 * into the widgets and registers itself as click and change listener. Every switch click, list
 * change and onPause writes all widget states back to NotificationPrefs and applies the
 * PreferenceStore editor. Because removed entries are gone for the rest of the screen's life,
 * binding and saving null-check every key except "show".
 */
package yo.host.ui.options;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.SwitchPreferenceCompat;

import yo.app.R;
import yo.host.HostApp;
import yo.host.model.options.NotificationPrefs;
import yo.host.model.options.PreferenceStore;
import yo.lib.android.BaseFragmentActivity;
import rs.lib.locale.LibStrings;

public class NotificationSettingsActivity extends BaseFragmentActivity {
	public NotificationSettingsActivity() {
		super(HostApp.getInstance().mainController, android.R.id.content);
	}

	@Override
	protected Fragment createFragment(Bundle savedInstanceState) {
		return new NotificationSettingsFragment();
	}

	@Override
	protected void onActivityReady(Bundle savedInstanceState) {
		
	}

	public static class NotificationSettingsFragment extends BasePreferenceFragment {

		@Override
		protected void onCreatePreferences(Bundle savedInstanceState) {
			addPreferencesFromResource(R.xml.notification_settings);
			// root is used only to remove the lock-screen entry; the status-bar entry is removed
			// through its own parent, so it need not sit directly under root.
			PreferenceScreen root = (PreferenceScreen)findPreference("root");

			Preference show = findPreference("show");
			show.setTitle(LibStrings.get("Ongoing notification"));
			
			Preference showForecast = findPreference("show_forecast");
			showForecast.setTitle(LibStrings.get("Weather forecast"));
			// A free license only changes the summary text; the switch itself stays enabled and is
			// still bound and saved like the others.
			if (HostApp.getInstance().getModel().getLicenseManager().isFree()) {
				showForecast.setSummary(LibStrings.get("Available in Full Version"));
			}

			Preference showOnLockScreen = findPreference("show_on_lock_screen");
			showOnLockScreen.setTitle(LibStrings.get("Show on Lock Screen"));
			// Below API 21 the lock-screen switch is removed, so findPreference returns null for
			// it later and bindPreferences, savePreferences and setDependentsEnabled skip it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				root.removePreference(showOnLockScreen);
			}

			Preference showTempInStatusBar = findPreference("show_temperature_in_status_bar");
			showTempInStatusBar.setTitle(LibStrings.get("Temperature in Status Bar"));
			showTempInStatusBar.setSummary(LibStrings.get("Show temperature for \"Home\" location"));
			// The status-bar temperature switch is kept only from API 16 up to API 25; below Jelly
			// Bean or from O on it is removed.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				showTempInStatusBar.getParent().removePreference(showTempInStatusBar);
			}

			Preference warnings = findPreference("warnings");
			warnings.setTitle(LibStrings.get("Warnings"));

			Preference umbrellaReminder = findPreference("umbrella");
			umbrellaReminder.setTitle(LibStrings.get("Umbrella reminder"));
			umbrellaReminder.setSummary(LibStrings.get("Rain warning in the morning"));			

			Preference enableLandscapeNotification = findPreference("enable_landscape_notification");
			enableLandscapeNotification.setTitle(LibStrings.get("New landscapes added"));

			Preference view = findPreference("view");
			view.setTitle(LibStrings.get("View"));

			setupThemePreference();
		}

		private void setupThemePreference() {
			ListPreference theme = (ListPreference)findPreference("theme");
			theme.setTitle(LibStrings.get("Theme"));

			// Only the entries are set here, so their order must match the entry values in the XML
			// resource; getEntry maps the stored value to the entry at the same index.
			theme.setEntries(themeEntries());

			theme.setDialogTitle(LibStrings.get("Theme"));
			theme.setDefaultValue("default");
		}

		private CharSequence[] themeEntries() {
			return new CharSequence[] {
        		LibStrings.get("Default"),
        		LibStrings.get("Day"),
        		LibStrings.get("Night")
			};
		}

		@Override
		public void onStart() {
			super.onStart();
			// Binding happens on every start rather than once at creation, so values are re-read
			// from NotificationPrefs whenever the screen becomes visible again.
			getActivity().setTitle(LibStrings.get("Notification"));
			bindPreferences();
		}

		@Override
		public void onPause() {
			// Saving before super.onPause persists the current switch states when the user leaves
			// the screen.
			savePreferences();
			super.onPause();
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object o) {
			// Switches report through onPreferenceClick, so only list changes are handled here.
			// The value is set before reading getEntry so the summary shows the new choice:
			// picking "Night" sets the value and the summary becomes "Night". Returning true lets
			// the library accept the change as well.
			if (preference instanceof ListPreference) {
				ListPreference p = (ListPreference)preference;
				p.setValue((String)o);
				p.setSummary(p.getEntry());
				savePreferences();
			}
			return true;
		}

		private void bindPreferences() {
			SwitchPreferenceCompat switchPref = (SwitchPreferenceCompat)findPreference("show");
			boolean checked = NotificationPrefs.isEnabled();
			switchPref.setChecked(checked);
			switchPref.setOnPreferenceClickListener(this);

			// The dependent entries follow the master switch as soon as it is bound, before the
			// user touches anything.
			setDependentsEnabled(checked);

			switchPref = (SwitchPreferenceCompat)findPreference("show_on_lock_screen");
			if (switchPref != null) {
				switchPref.setChecked(NotificationPrefs.isVisibleOnLockScreen());
				switchPref.setOnPreferenceClickListener(this);
			}

			switchPref = (SwitchPreferenceCompat)findPreference("show_temperature_in_status_bar");
			if (switchPref != null) {
				switchPref.setChecked(NotificationPrefs.isTemperatureInStatusBar());
				switchPref.setOnPreferenceClickListener(this);
			}

			switchPref = (SwitchPreferenceCompat)findPreference("show_forecast");
			if (switchPref != null) {
				switchPref.setChecked(NotificationPrefs.isForecastVisible());
				switchPref.setOnPreferenceClickListener(this);
			}

			switchPref = (SwitchPreferenceCompat)findPreference("umbrella");
			if (switchPref != null) {
				switchPref.setChecked(NotificationPrefs.isUmbrellaReminderEnabled());
				switchPref.setOnPreferenceClickListener(this);
			}

			ListPreference theme = (ListPreference)findPreference("theme");
			if (theme != null) {
				// The value must be set before getEntry is read for the summary; if the stored
				// theme matches no entry value, getEntry returns null and the summary stays empty.
				theme.setValue(NotificationPrefs.getTheme());
				theme.setOnPreferenceChangeListener(this);
				theme.setSummary(theme.getEntry());
			}

			switchPref = (SwitchPreferenceCompat)findPreference("enable_landscape_notification");
			if (switchPref != null) {
				switchPref.setChecked(NotificationPrefs.isNewLandscapeNotificationEnabled());
				switchPref.setOnPreferenceClickListener(this);
			}
		}

		private void savePreferences() {
			SwitchPreferenceCompat switchPref = (SwitchPreferenceCompat)findPreference("show");
			// "show" is never removed during setup, which is why it alone is not null-checked.
			NotificationPrefs.setEnabled(switchPref.isChecked());

			switchPref = (SwitchPreferenceCompat)findPreference("show_on_lock_screen");
			if (switchPref != null) {
				NotificationPrefs.setVisibleOnLockScreen(switchPref.isChecked());
			}

			switchPref = (SwitchPreferenceCompat)findPreference("umbrella");
			if (switchPref != null) {
				NotificationPrefs.setUmbrellaReminderEnabled(switchPref.isChecked());
			}

			switchPref = (SwitchPreferenceCompat)findPreference("show_temperature_in_status_bar");
			if (switchPref != null) {
				NotificationPrefs.setTemperatureInStatusBar(switchPref.isChecked());
			}

			switchPref = (SwitchPreferenceCompat)findPreference("show_forecast");
			if (switchPref != null) {
				NotificationPrefs.setForecastVisible(switchPref.isChecked());
			}

			switchPref = (SwitchPreferenceCompat)findPreference("enable_landscape_notification");
			if (switchPref != null) {
				NotificationPrefs.setNewLandscapeNotificationEnabled(switchPref.isChecked());
			}

			ListPreference theme = (ListPreference)findPreference("theme");
			// A list with no value yet is skipped, so an unset widget does not overwrite the
			// stored theme with null.
			if (theme != null && theme.getValue() != null) {
				NotificationPrefs.setTheme(theme.getValue());
			}

			// The editor is applied once, after all setters have run, rather than once per value.
			PreferenceStore.getEditor().apply();
		}

		@Override
		public boolean onPreferenceClick(Preference p) {
			// When the click listener runs, the switch has already toggled, so isChecked gives the
			// new state. Only the master switch changes which entries are enabled; every click
			// still saves all values.
			if ("show".equalsIgnoreCase(p.getKey())) {
				boolean checked = ((SwitchPreferenceCompat)p).isChecked();
				setDependentsEnabled(checked);
			}

			savePreferences();

			return true;
		}

		// Preferences that only make sense while the ongoing notification is shown
		private void setDependentsEnabled(boolean checked) {
			// The umbrella reminder and new-landscape switches are not in this list, so they stay
			// usable while the ongoing notification is off.
			String[] keys = new String[]{"show_on_lock_screen", "show_forecast", "show_temperature_in_status_bar"};
			for (int i = 0; i < keys.length; i++) {
				Preference p = findPreference(keys[i]);
				if (p != null) {
					p.setEnabled(checked);
				}
			}
		}
	}
}
