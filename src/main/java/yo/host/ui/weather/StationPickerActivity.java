/*
 * Builds its whole screen as one ListView and starts the station download in onCreate on the IO
 * executor. The list is filled when the task finishes. The rows and the parsed station objects
 * share positions, so a tap maps straight back to its JSON.
 */
package yo.host.ui.weather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rs.lib.json.LibJson;
import rs.lib.json.LibJsonDownloadTask;
import rs.lib.locale.LibStrings;
import yo.lib.model.location.database.IOExecutor;
import yo.lib.model.weather.WeatherManager;

/**
 * Lists the weather stations near the location "extra_location_id", as the weather server gives
 * them; choosing one returns RESULT_OK with extraProviderId, extraStationId and extraStationJson.
 */
public class StationPickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(LibStrings.get("Weather station"));
        ListView list = new ListView(this);
        setContentView(list);
        // The stations URL is made from the location id passed in the intent.
        LibJsonDownloadTask task = new LibJsonDownloadTask(WeatherManager.createStationsUrl(getIntent().getStringExtra("extra_location_id")));
        task.setExecutor(IOExecutor.geti().getExecutor());
        task.onFinishCallback = e -> showStations(list, task.getJson());
        task.start();
    }

    private void showStations(ListView list, JSONObject json) {
        // A failed download (null JSON) or a reply without a "stations" array leaves the list
        // empty instead of failing.
        JSONArray array = json == null ? null : json.optJSONArray("stations");
        List<JSONObject> stations = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // stations and names grow in step, so index i of each matches row i of the adapter.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject station = array.optJSONObject(i);
            stations.add(station);
            // Each row is the station name followed by the provider's display name in parentheses.
            names.add(LibJson.readString(station, "name") + " (" + WeatherManager.getProviderName(LibJson.readString(station, "providerId")) + ")");
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject station = stations.get(position);
            Intent data = new Intent();
            data.putExtra("extraProviderId", LibJson.readString(station, "providerId"));
            data.putExtra("extraStationId", LibJson.readString(station, "id"));
            // The whole station object goes back as a JSON string, so the caller can rebuild it
            // without another download.
            data.putExtra("extraStationJson", station.toString());
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
