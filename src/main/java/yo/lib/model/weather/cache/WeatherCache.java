/*
 * Keeps weather cache entries in a map keyed by their cache file name, which joins location,
 * request and provider with underscores. getEntity looks up the entry for a request and can create
 * it. putJson fills that entry from a downloaded response and writes the entry's JSON to the
 * weather cache folder on the IO executor. putEntity adds entries under the same kind of key.
 */
package yo.lib.model.weather.cache;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.json.LibJson;
import yo.lib.model.location.database.IOExecutor;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherModel;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.model.CurrentWeatherModel;
import yo.lib.model.weather.model.ForecastWeatherModel;

/**
 * Weather cache entries in memory, each saved as a JSON file in the cache folder, one file per
 * location, request and provider.
 */
public class WeatherCache {
    /**
     * Keyed by cache file name, so an entry and its file share one identity; a second entity with
     * the same location, request and resolved provider replaces the first.
     */
    private final Map<String, WeatherCacheEntity> myEntities = new HashMap<>();

    /**
     * The folder is not created here; putJson makes it just before writing.
     */
    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "weather");
    }

    /**
     * For example ("loc1", "forecast", "p2") gives "loc1_forecast_p2.json"; a null part shows up
     * as "null" in the name.
     */
    public static String createCacheFileName(String locationId, String requestId, String providerId) {
        return locationId + "_" + requestId + "_" + providerId + ".json";
    }

    /**
     * The provider id goes through resolveProviderId with the request id, so the name uses the
     * resolved provider rather than the one stored on the entity.
     */
    public static String createCacheFileName(WeatherCacheEntity entity) {
        return createCacheFileName(entity.getLocationId(), entity.getRequestId(), WeatherManager.geti().resolveProviderId(entity.getRequestId(), entity.getProviderId()));
    }

    /**
     * Replaces any entry already held under the same file name.
     */
    public void putEntity(WeatherCacheEntity entity) {
        myEntities.put(createCacheFileName(entity), entity);
    }

    /**
     * The entry of the request in memory; with create, a new empty one when there is none.
     */
    public WeatherCacheEntity getEntity(WeatherRequest request, boolean create) {
        // The key uses the request's server provider id, not its plain provider id.
        String key = createCacheFileName(request.getLocationId(), request.getRequestId(), request.resolveServerProviderId());
        WeatherCacheEntity entity = myEntities.get(key);
        if (entity == null && create) {
            // The new entry stores the request's own provider id, while the map key above uses the
            // resolved one.
            entity = new WeatherCacheEntity(request.getLocationId(), request.getRequestId(), request.getProviderId());
            myEntities.put(key, entity);
        }
        return entity;
    }

    /**
     * Puts downloaded weather (weather, downloadTime, httpHeaders.maxAge) into the request's entry
     * and saves the entry's file on the IO thread.
     */
    public void putJson(WeatherRequest request, JSONObject json) {
        // Creates the entry if it is missing, so there is always one to fill.
        WeatherCacheEntity entity = getEntity(request, true);
        // Any request id other than "forecast" is read as current weather.
        WeatherModel model = "forecast".equals(request.getRequestId()) ? new ForecastWeatherModel() : new CurrentWeatherModel();
        model.readJson(LibJson.getJson(json, "weather"));
        entity.setWeatherModel(model);
        entity.setDownloadTime(LibJson.readString(json, "downloadTime"));
        // A fresh download also counts as the last successful one.
        entity.setSuccessfulDownloadTime(entity.getDownloadTime());
        // maxAge is read as a long and cast to int seconds.
        entity.setExpireAgeSec((int) LibJson.getLong(LibJson.getJson(json, "httpHeaders"), "maxAge"));
        entity.setError(null);
        entity.setStationId(request.getStationId());
        File file = new File(getCacheDir(LibAnalytics.getInstance().getContext()), createCacheFileName(entity));
        // Serialised on the calling thread, so the file holds the entry as it is now, even if it
        // changes before the write runs.
        byte[] bytes = entity.toJson().toString().getBytes(StandardCharsets.UTF_8);
        // The write runs later; putJson returns before the file is saved.
        IOExecutor.geti().getExecutor().execute(() -> {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            } catch (IOException e) {
                // On failure it only logs, and the in-memory entry keeps the new data.
                LibLog.error("Weather cache not saved: " + file, e);
            }
        });
    }
}
