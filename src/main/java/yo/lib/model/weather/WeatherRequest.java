package yo.lib.model.weather;

import yo.lib.model.weather.cache.WeatherCacheEntity;

/**
 * Asks for one kind of weather ("current" or "forecast") of a location, from a provider (null for
 * the default one) and, for current weather, a station. callback gets the cache entry once the
 * weather is loaded.
 */
public class WeatherRequest {
    public WeatherCacheEntity.Callback callback;
    private final String myLocationId;
    private final String myRequestId;
    private String myProviderId;
    private String myStationId;

    public WeatherRequest(String locationId, String requestId) {
        myLocationId = locationId;
        myRequestId = requestId;
    }

    public String getLocationId() {
        return myLocationId;
    }

    public String getRequestId() {
        return myRequestId;
    }

    public String getProviderId() {
        return myProviderId;
    }

    public void setProviderId(String providerId) {
        myProviderId = providerId;
    }

    public String getStationId() {
        return myStationId;
    }

    public void setStationId(String stationId) {
        myStationId = stationId;
    }

    /**
     * The provider the server is asked for: the chosen one, or the default one.
     */
    public String resolveServerProviderId() {
        return WeatherManager.geti().resolveProviderId(myRequestId, myProviderId);
    }

    @Override
    public String toString() {
        return "location=" + myLocationId + ", request=" + myRequestId + ", provider=" + myProviderId + ", station=" + myStationId;
    }
}
