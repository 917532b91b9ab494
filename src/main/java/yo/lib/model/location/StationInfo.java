package yo.lib.model.location;

import org.json.JSONObject;

import rs.lib.json.LibJson;

/**
 * A weather station, kept as the JSON the weather server lists it with (id, name, type).
 */
public class StationInfo {
    private final JSONObject myJson;

    private StationInfo(JSONObject json) {
        myJson = json;
    }

    public static StationInfo fromJson(JSONObject json) {
        return json == null ? null : new StationInfo(json);
    }

    public JSONObject toJson() {
        return myJson;
    }

    public String getId() {
        return LibJson.readString(myJson, "id");
    }

    /**
     * The id without a prefix such as "pws:".
     */
    public String getCleanId() {
        String id = getId();
        return id.substring(id.indexOf(':') + 1);
    }

    public String getName() {
        return LibJson.readString(myJson, "name");
    }
}
