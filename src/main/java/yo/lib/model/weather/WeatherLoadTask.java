/*
 * Runs the load as a chain of callbacks: memory cache, then the cache file, then a download; it
 * ends in done, or in finish with the error set when the download fails.
 */
package yo.lib.model.weather;

import android.text.TextUtils;

import org.json.JSONObject;

import rs.lib.json.LibJson;
import rs.lib.json.LibJsonDownloadTask;
import rs.lib.task.Task;
import rs.lib.time.TimeUtil;
import yo.lib.model.location.database.IOExecutor;
import yo.lib.model.weather.cache.WeatherCache;
import yo.lib.model.weather.cache.WeatherCacheEntity;
import yo.lib.model.weather.cache.WeatherCacheEntityLoadTask;
import yo.lib.model.weather.cache.WeatherCacheUpdateTask;

/**
 * Loads the weather of a request: from the cache (memory, else its file) while the entry is not
 * expired and is of the same station, else from the weather server, storing the download in the
 * cache. The entry then goes to the request's callback.
 */
public class WeatherLoadTask extends Task {
    private final WeatherRequest myRequest;

    public WeatherLoadTask(WeatherRequest request) {
        myRequest = request;
    }

    @Override
    protected void doStart() {
        // A hit in memory skips the file read.
        WeatherCacheEntity entity = getCache().getEntity(myRequest, false);
        if (entity != null) {
            onCacheEntityReady(entity);
            return;
        }
        WeatherCacheEntityLoadTask task = new WeatherCacheEntityLoadTask(myRequest);
        // The entity from the file task goes through the same check as a memory hit.
        task.onFinishCallback = e -> onCacheEntityReady(task.getEntity());
        task.start();
    }

    private void onCacheEntityReady(WeatherCacheEntity entity) {
        // A cached entry counts only if it has weather in it, has not expired and comes from the
        // station now asked for; for example, an entry cached for a station is downloaded again
        // once the location has no station, since null differs from that station's id.
        if (entity.getWeatherModel() != null && !entity.isExpired() && TextUtils.equals(entity.getStationId(), myRequest.getStationId())) {
            done(entity);
            return;
        }
        LibJsonDownloadTask download = new LibJsonDownloadTask(WeatherManager.createUrl(myRequest));
        download.setExecutor(IOExecutor.geti().getExecutor());
        download.onFinishCallback = e -> onDownloadFinish(download);
        download.start();
    }

    private void onDownloadFinish(LibJsonDownloadTask download) {
        JSONObject json = download.getJson();
        if (json == null) {
            // On failure the callback is not called, so the holders keep their old weather.
            myError = download.getError();
            finish();
            return;
        }
        // The download time and the server's max-age are stored in the JSON, so the cached copy
        // records when it was fetched and the max-age the server sent.
        LibJson.setString(json, "downloadTime", TimeUtil.formatTime(TimeUtil.now()));
        JSONObject headers = new JSONObject();
        LibJson.setInt(headers, "maxAge", download.getMaxAgeSec());
        LibJson.putJson(json, "httpHeaders", headers);
        WeatherCacheUpdateTask task = new WeatherCacheUpdateTask(myRequest, json);
        // The callback gets the entry read back from memory after the update, not the raw JSON.
        task.onFinishCallback = e -> done(getCache().getEntity(myRequest, false));
        task.start();
    }

    private void done(WeatherCacheEntity entity) {
        if (myRequest.callback != null) myRequest.callback.run(entity);
        finish();
    }

    private static WeatherCache getCache() {
        return WeatherManager.geti().getCache();
    }
}
