/*
 * Holds one cached weather result for a location, request kind and provider, with its download
 * times, expiry age, error and station, and converts it to and from JSON. Times are kept as
 * formatted strings, and the setters pass them through correctDownloadTime, so a time more than a
 * second ahead of the clock is replaced with now. isExpired, getNextUpdateTime and isUpdated judge
 * freshness from the successful download time, while the purge task judges age by downloadTime.
 * readJson and writeJson use the same keys, so what one writes the other restores, except
 * savePending, which exists only in memory.
 */
package yo.lib.model.weather.cache;

import android.arch.persistence.room.Ignore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONObject;

import rs.lib.LibError;
import rs.lib.LibLog;
import rs.lib.json.LibJson;
import rs.lib.time.TimeUtil;
import rs.lib.util.LibAssert;

import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherModel;
import yo.lib.model.weather.model.CurrentWeatherModel;
import yo.lib.model.weather.model.ForecastWeatherModel;

public class WeatherCacheEntity implements Cloneable {
    /**
     * The default provider id means no provider: getProviderId turns it into null, and the
     * three-argument constructor turns a null provider into it.
     */
    private static final String DEFAULT_LOCATION_ID = "";
    private static final String DEFAULT_PROVIDER_ID = "";
    private static final String DEFAULT_REQUEST_ID = "";
    private static final String KEY_LOCATION_ID = "locationId";
    private static final String KEY_REQUEST_ID = "requestId";
    private static final String KEY_INTERNAL_PROVIDER_ID = "internalProviderId";
    private static final String KEY_WEATHER_MODEL = "weatherModel";
    private static final String KEY_DOWNLOAD_TIME = "downloadTime";
    private static final String KEY_ERROR = "error";
    /**
     * Limits for isExpired: a successful download counts as expired after one hour for current
     * requests and after eight hours for forecast ones.
     */
    private static final long CURRENT_WEATHER_AGE_EXPIRED_MS = 1/*hour*/ * 60 * 60 * 1000L;
    private static final long FORECAST_WEATHER_AGE_EXPIRED_MS = 8/*hours*/ * 60 * 60 * 1000L;
    private static final String KEY_EXPIRE_AGE_SEC = "expireAgeSec";
    private static final String KEY_SUCCESSFUL_DOWNLOAD_TIME = "successfulDownloadTime";
    private static final String KEY_STATION_ID = "stationId";
    /**
     * Time of the latest download attempt as a formatted string; getDownloadTimeAsDate parses it
     * and gives 0 when it is unset.
     */
    private String downloadTime;
    private WeatherModel weatherModel;
    @NonNull
    private String locationId = DEFAULT_LOCATION_ID;
    @NonNull
    private String requestId = DEFAULT_REQUEST_ID;
    @NonNull
    private String internalProviderId = DEFAULT_PROVIDER_ID;
    private int expireAgeSec;
    private LibError error;
    /**
     * Time when weather was successfully downloaded.
     */
    private String successfulDownloadTime;
    private String stationId;
    @Ignore
    private boolean savePending;

    public WeatherCacheEntity(){
            
    }
    
    /**
     * Both ids are asserted non-null before they are assigned; a null provider id becomes the
     * default one.
     */
    @Ignore
    public WeatherCacheEntity(@NonNull String locationId, @NonNull String requestId, @Nullable String providerId) {
      LibAssert.assertNotNull(locationId, "locationId can NOT be null");
      this.locationId = locationId; 
      LibAssert.assertNotNull(requestId, "requestId can NOT be null");
      this.requestId = requestId;
      this.internalProviderId = providerId == null ? DEFAULT_PROVIDER_ID : providerId;
    }

    @NonNull
    public String getLocationId() {
      return locationId;
    }
    
    public void setLocationId(@NonNull String locationId) {
        LibAssert.assertNotNull(locationId, "locationId can NOT be null");
        this.locationId = locationId;    
    }


    @NonNull
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(@NonNull String requestId) {
        LibAssert.assertNotNull(requestId, "requestId can NOT be null");
        this.requestId = requestId;
    }
    
    @NonNull
    public String getInternalProviderId() {
      return internalProviderId;
    }

    public void setInternalProviderId(@NonNull String internalProviderId) {
      LibAssert.assertNotNull(internalProviderId, "providerId can NOT be null");
      this.internalProviderId = internalProviderId;
    }    
    
    public String getStationId() {
        return stationId;
    }
    
    public void setStationId(String internalStationId) {
        this.stationId = internalStationId;
    }

    /**
     * True when there has never been a successful download (the time parses to 0) or when more
     * than the request's limit has passed since it. A current request downloaded at T is expired
     * from T + 3,600,001 ms on. Any requestId other than current or forecast throws
     * IllegalStateException.
     */
    public boolean isExpired() {
        long gmt = TimeUtil.now();
        long successfulDownloadTime = getSuccessfulDownloadTimeAsDate();
        if (successfulDownloadTime == 0) {
            return true;
        }
        long timeExpired;
        if ("current".equals(requestId)) {
            timeExpired = CURRENT_WEATHER_AGE_EXPIRED_MS;
        } else if ("forecast".equals(requestId)) {
            timeExpired = FORECAST_WEATHER_AGE_EXPIRED_MS;
        } else {
            throw new IllegalStateException("Unexpected requestId=" + requestId);
        }
        return gmt - successfulDownloadTime > timeExpired;
    }

    /**
     * Tells if cached entity is updated and does not need to be refreshed.
     */
    public boolean isUpdated() {
        // With no successful download there is no scheduled update, so the entity always counts as
        // needing a refresh.
        long nextUpdateTime = getNextUpdateTime();
        if (nextUpdateTime == 0) {
            return false;
        }
        long gmt = TimeUtil.now();
        // Still fresh at the next update time itself.
        return gmt <= nextUpdateTime;
    }

    @Nullable
    public long getNextUpdateTime() {
        if (successfulDownloadTime == null) {
            return 0;
        }
        long timeUpdated = TimeUtil.parseTime(successfulDownloadTime);
        int updateDelaySec = WeatherManager.getUpdateDelaySec(getExpireAgeSec());
        return timeUpdated + (long)updateDelaySec * 1000L;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    @Nullable
    public long getDownloadTimeAsDate() {
        // An empty or unset string gives 0, which callers read as no download.
        if (TextUtils.isEmpty(downloadTime)) {
            return 0;
        }
        return TimeUtil.parseTime(downloadTime);
    }

    @Override
    public Object clone() {
        // Shallow copy: the clone shares the weather model and error objects with this one. The
        // provider goes through getProviderId and the constructor, which map the default id to
        // null and back, so it stays the same. downloadTime is copied directly, without the
        // future-time check, but the successful download time passes through its setter again.
        WeatherCacheEntity clone = new WeatherCacheEntity(locationId, requestId, getProviderId());
        clone.setWeatherModel(weatherModel);
        clone.downloadTime = downloadTime;
        clone.setSuccessfulDownloadTime(successfulDownloadTime);
        clone.setExpireAgeSec(expireAgeSec);
        clone.setError(error);
        clone.setStationId(stationId);
        return clone;
    }

    @Override
    public String toString() {
        return super.toString() + ": " + asString();
    }

    public String asString() {
        // hasJson only shows whether a weather model is set, not what it holds.
        return String.format("location=%s, request=%s, provider=%s, hasJson=%b", locationId, requestId, internalProviderId, weatherModel != null);
    }

    /**
     * Defines pause before we can try to download new weather for the location, in seconds.
     */
    public int getExpireAgeSec() {
        return expireAgeSec;
    }

    public void setExpireAgeSec(int expireAgeSec) {
        this.expireAgeSec = expireAgeSec;
    }

    @Nullable
    public LibError getError() {
        return error;
    }

    public void setError(LibError error) {
      this.error = error;
    }

    /**
     * Time of successful download, used in deciding it is time to download new weather data.
     */
    public String getSuccessfulDownloadTime() {
        return successfulDownloadTime;
    }

    /**
     * Gives 0 for an empty or unset string; isExpired reads 0 as never downloaded.
     */
    public long getSuccessfulDownloadTimeAsDate() {
        if (TextUtils.isEmpty(successfulDownloadTime)) {
            return 0;
        }
        return TimeUtil.parseTime(successfulDownloadTime);
    }
    public void setSuccessfulDownloadTime(String downloadTime) {
        this.successfulDownloadTime = correctDownloadTime(downloadTime);
    }

    /**
     * Formats the epoch-ms value and stores it through the string setter, so the same future-time
     * check applies.
     */
    public void setSuccessfulDownloadTime(long gmt) {
        this.setSuccessfulDownloadTime(downloadTimeToString(gmt));
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = correctDownloadTime(downloadTime);
    }

    public void setDownloadTime(long gmt) {
        this.setDownloadTime(downloadTimeToString(gmt));
    }

    public static String downloadTimeToString(long gmt) {
        return TimeUtil.formatTime(gmt);
    }

    /**
     * Returns the string unchanged unless it parses to a non-zero time more than one second after
     * now. In that case it reports an error with a stack trace and returns the current time,
     * formatted. With now at 1,000,000 ms, a parsed 1,001,500 is replaced and 1,000,900 is kept.
     * Empty or null input is returned as it is.
     */
    private String correctDownloadTime(String downloadTimeString) {
        long gmt = TimeUtil.now();
        long downloadTime = 0;
        if (!TextUtils.isEmpty(downloadTimeString)) {
             downloadTime = TimeUtil.parseTime(downloadTimeString);
        }
        if (downloadTime != 0 && downloadTime > gmt + 1000) {
            String correctedTime = TimeUtil.formatTime(gmt);
            LibLog.reportError("WeatherCacheEntity.correctDownloadTime(). Download time is in the future", "gmt=" + gmt + ", downloadTime=" + downloadTime + ", downloadTimeString=" + downloadTimeString + ", correctedTime=" + correctedTime + ", trace...\n" + LibAssert.getStackTrace());
            downloadTimeString = correctedTime;
        }
        return downloadTimeString;
    }

    public WeatherModel getWeatherModel() {
        return weatherModel;
    }

    public void setWeatherModel(WeatherModel weatherModel) {
        this.weatherModel = weatherModel;
    }
    
    @Nullable
    public String getProviderId() {
        // Callers see null, not the placeholder, when no provider was given.
        return DEFAULT_PROVIDER_ID.equals(internalProviderId) ? null : internalProviderId;
    }
    
    public boolean isSavePending() {
        return savePending;
    }

    public void setSavePending(boolean savePending) {
        this.savePending = savePending;
    }
    
    /*
     * JSON serialization
     */
    public void readJson(JSONObject o) {
        // Missing ids fall back to the defaults; the fields are set directly, without the setters'
        // non-null asserts.
        locationId = LibJson.getString(o, KEY_LOCATION_ID, DEFAULT_LOCATION_ID);
        requestId = LibJson.getString(o, KEY_REQUEST_ID, DEFAULT_REQUEST_ID);
        internalProviderId = LibJson.getString(o, KEY_INTERNAL_PROVIDER_ID, DEFAULT_PROVIDER_ID);
        JSONObject serializedModel = (JSONObject) LibJson.getObject(o, KEY_WEATHER_MODEL);
        if (serializedModel != null) {
            WeatherModel weatherModel;
            // A serialized model that has an intervals object is read as a forecast; any other is
            // read as current weather.
            boolean isForecast = LibJson.getJson(serializedModel, "intervals") != null;
            if (isForecast) {
                weatherModel = new ForecastWeatherModel();
            }
            else {
                weatherModel = new CurrentWeatherModel();
            }
            weatherModel.readJson(serializedModel);
            setWeatherModel(weatherModel);
        }
        // Both times are stored as read, without correctDownloadTime, and become null when their
        // keys are absent.
        successfulDownloadTime = LibJson.getString(o, KEY_SUCCESSFUL_DOWNLOAD_TIME, null);
        downloadTime = LibJson.getString(o, KEY_DOWNLOAD_TIME, null);
        expireAgeSec = LibJson.getInt(o, KEY_EXPIRE_AGE_SEC, 0);
        // The weather model and error are only replaced when their keys exist, so reading into a
        // used entity otherwise keeps the old ones.
        JSONObject errorSerialized = (JSONObject) LibJson.getObject(o, KEY_ERROR);
        if (errorSerialized != null) {
            setError(LibError.fromJson(errorSerialized));
        }
        stationId = LibJson.getString(o, KEY_STATION_ID, null);
    }
    
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        writeJson(o);
        return o;
    }
    
    /**
     * Uses the keys readJson reads; the model and error go in as nested objects and are left out
     * when null.
     */
    public void writeJson(JSONObject o) {
        LibJson.setString(o, KEY_LOCATION_ID, locationId);
        LibJson.setString(o, KEY_REQUEST_ID, requestId);
        LibJson.setString(o, KEY_INTERNAL_PROVIDER_ID, internalProviderId);
        if (weatherModel != null) {
            JSONObject modelSerialized = new JSONObject();
            weatherModel.writeJson(modelSerialized);
            LibJson.putJson(o, KEY_WEATHER_MODEL, modelSerialized);
        }
        LibJson.setString(o, KEY_SUCCESSFUL_DOWNLOAD_TIME, successfulDownloadTime);
        LibJson.setString(o, KEY_DOWNLOAD_TIME, downloadTime);
        LibJson.setInt(o, KEY_EXPIRE_AGE_SEC, expireAgeSec);
        if (error != null) {
            JSONObject errorSerialized = new JSONObject();
            error.writeJson(errorSerialized);
            LibJson.putJson(o, KEY_ERROR, errorSerialized);
        }
        LibJson.setString(o, KEY_STATION_ID, stationId);
    }

    public interface Callback {
        void run(WeatherCacheEntity entity);
    }
}
