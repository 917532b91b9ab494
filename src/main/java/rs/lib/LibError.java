/*
 * Wraps one error message and round-trips it through JSON under the key "message"; fromJson goes
 * through LibJson.readString, so a missing or null key gives a null message.
 */
package rs.lib;

import org.json.JSONObject;

import rs.lib.json.LibJson;

/**
 * An error a task ends with.
 */
public class LibError {
    public final String message;

    public LibError(String message) {
        this.message = message;
    }

    public static LibError fromJson(JSONObject json) {
        return new LibError(LibJson.readString(json, "message"));
    }

    public void writeJson(JSONObject json) {
        LibJson.setString(json, "message", message);
    }

    @Override
    public String toString() {
        return message;
    }
}
