/*
 * Drives the notification settings screen under Robolectric. Stored notification preferences must
 * show in the switches and the theme summary. Clicks and theme changes must write back to the
 * preferences and fire the store's onChange. The forecast switch's full-version note depends on
 * the licence.
 */
package yo.host.ui.options;

import android.os.Looper;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.SwitchPreferenceCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yo.host.model.options.NotificationPrefs;
import yo.host.model.options.PreferenceStore;
import yo.host.ui.options.NotificationSettingsActivity.NotificationSettingsFragment;
import yo.stub.billing.PaidLicense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityTest {
    private NotificationSettingsFragment fragment;

    @After
    public void unpaid() {
        // The licence flag is static, so it is reset after every test to keep a paid state from
        // leaking into later ones.
        PaidLicense.set(false);
    }

    private void open() {
        // After setup(), idling the main looper lets posted work, such as adding the fragment,
        // run, so findFragmentById can find the settings fragment.
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (NotificationSettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private SwitchPreferenceCompat find(String key) {
        // Fits switch keys only; the theme key is a ListPreference and is looked up directly.
        return (SwitchPreferenceCompat) fragment.findPreference(key);
    }

    @Test
    public void showsTheStoredValuesAndTheFullVersionNoteOnTheFreeLicence() {
        NotificationPrefs.setEnabled(false);
        NotificationPrefs.setForecastVisible(true);
        NotificationPrefs.setUmbrellaReminderEnabled(false);
        NotificationPrefs.setTheme("night");
        // The values are applied before open(), so the screen reads them when it is created.
        PreferenceStore.getEditor().apply();

        open();

        assertFalse(find("show").isChecked());
        assertTrue(find("show_forecast").isChecked());
        assertFalse(find("umbrella").isChecked());
        assertTrue(find("enable_landscape_notification").isChecked());
        assertEquals("Night", fragment.findPreference("theme").getSummary());
        // The forecast and lock-screen switches follow the show switch, which is off here, as the
        // second test confirms; umbrella stays enabled.
        assertFalse(find("show_forecast").isEnabled());
        assertFalse(find("show_on_lock_screen").isEnabled());
        assertTrue(find("umbrella").isEnabled());
        assertEquals("Available in Full Version", find("show_forecast").getSummary());
    }

    @Test
    public void clicksAndTheThemeAreStoredAndFireOnChange() {
        open();
        // A one-element array lets the lambda count events, because a captured local must be
        // effectively final.
        final int[] changes = {0};
        PreferenceStore.getInstance().onChange.add(event -> changes[0]++);

        // Show starts checked in this test, so the click turns notifications off and disables the
        // dependent switches.
        find("show").performClick();
        assertFalse(NotificationPrefs.isEnabled());
        assertFalse(find("show_on_lock_screen").isEnabled());
        assertFalse(find("show_forecast").isEnabled());
        assertTrue(changes[0] > 0);

        changes[0] = 0;
        find("umbrella").performClick();
        assertFalse(NotificationPrefs.isUmbrellaReminderEnabled());
        assertTrue(changes[0] > 0);

        changes[0] = 0;
        ListPreference theme = (ListPreference) fragment.findPreference("theme");
        // callChangeListener runs the same listener a user choice would; the summary shows the
        // label Day for the stored value day.
        theme.callChangeListener("day");
        assertEquals("day", NotificationPrefs.getTheme());
        assertEquals("Day", theme.getSummary());
        assertTrue(changes[0] > 0);

        // Turning notifications back on re-enables the forecast switch even on the free licence.
        find("show").performClick();
        assertTrue(NotificationPrefs.isEnabled());
        assertTrue(find("show_forecast").isEnabled());
    }

    @Test
    public void theFullVersionHasNoNoteOnTheForecast() {
        PaidLicense.set(true);
        open();
        assertNull(find("show_forecast").getSummary());
    }
}
