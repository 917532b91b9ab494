package rs.lib.locale;

import java.util.HashMap;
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

    public static void put(String key, String value) {
        translations.put(key, value);
    }
}
