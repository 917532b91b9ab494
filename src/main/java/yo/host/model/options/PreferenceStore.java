package yo.host.model.options;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import rs.lib.event.LibEvent;
import rs.lib.event.Signal;

/**
 * The app's settings, kept in its SharedPreferences, made once by the host. Setters write into the
 * one editor and getEditor().apply() writes them out; onChange fires for each setting that
 * changed.
 */
public class PreferenceStore {
    private static PreferenceStore instance;

    public final Signal<LibEvent> onChange = new Signal<>();
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;
    // SharedPreferences holds its listeners weakly, so this one is kept here.
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
            (changed, key) -> onChange.dispatch(new LibEvent("change"));

    public static PreferenceStore getInstance() {
        return instance;
    }

    public static SharedPreferences getPreferences() {
        return instance.preferences;
    }

    public static SharedPreferences.Editor getEditor() {
        return instance.editor;
    }

    public PreferenceStore(Context context) {
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        preferences.registerOnSharedPreferenceChangeListener(changeListener);
    }
}
