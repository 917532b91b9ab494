package rs.lib.locale;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Translated strings keyed by their English text; a key with no translation stands for itself.
 */
public class LibStrings {
    private static final Map<String, String> translations = new HashMap<>();

    public static String get(String key) {
        String value = translations.get(key);
        return value != null ? value : key;
    }

    /**
     * With {0}, {1}... in the translation replaced by the arguments.
     */
    public static String get(String key, String... args) {
        String value = get(key);
        for (int i = 0; i < args.length; i++) {
            value = value.replace("{" + i + "}", args[i]);
        }
        return value;
    }

    /**
     * The translation, or null when there is none.
     */
    public static String find(String key) {
        return translations.get(key);
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static String getLanguage(Locale locale) {
        return locale.getLanguage();
    }

    public static String format(String key, String... args) {
        return get(key, args);
    }
}
