package yo.lib.model.weather;

import java.util.HashMap;
import java.util.Map;

import yo.lib.model.server.YoServer;
import yo.lib.model.weather.cache.WeatherCache;

/**
 * The app's weather: its cache, the providers and the weather server's addresses. Made once by
 * the host. Server: GET /weather/{request}/{provider}/{locationId}.json (?station={id} when a
 * station is chosen) gives {"weather": {...}}; GET /weather/stations/{locationId}.json lists the
 * stations near a location.
 */
public class WeatherManager {
    private static final String DEFAULT_PROVIDER_ID = "yrno";
    /** The pause before new weather is downloaded when the server gives no max-age. */
    private static final int DEFAULT_UPDATE_DELAY_SEC = 15 * 60;
    private static final Map<String, String> PROVIDER_NAMES = new HashMap<>();
    private static WeatherManager instance;

    static {
        PROVIDER_NAMES.put("yrno", "Yr.no");
        PROVIDER_NAMES.put("foreca", "Foreca");
        PROVIDER_NAMES.put("foreca-nowcasting", "Foreca Nowcasting");
        PROVIDER_NAMES.put("openweathermap", "OpenWeatherMap");
        PROVIDER_NAMES.put("metar", "METAR");
        PROVIDER_NAMES.put("pws", "Personal Weather Stations");
    }

    private final WeatherCache myCache = new WeatherCache();

    public WeatherManager() {
        instance = this;
    }

    public static WeatherManager geti() {
        return instance;
    }

    public WeatherCache getCache() {
        return myCache;
    }

    public static String getProviderName(String providerId) {
        String name = PROVIDER_NAMES.get(providerId);
        return name != null ? name : providerId;
    }

    /**
     * Seconds after a download before the next one is tried: the server's max-age, or a default.
     */
    public static int getUpdateDelaySec(int expireAgeSec) {
        return expireAgeSec > 0 ? expireAgeSec : DEFAULT_UPDATE_DELAY_SEC;
    }

    public String getDefaultProviderId(String requestId) {
        return DEFAULT_PROVIDER_ID;
    }

    public String resolveProviderId(String requestId, String providerId) {
        return providerId != null ? providerId : getDefaultProviderId(requestId);
    }

    public static String createUrl(WeatherRequest request) {
        String url = YoServer.getUrl() + "/weather/" + request.getRequestId() + "/" + request.resolveServerProviderId() + "/" + request.getLocationId() + ".json";
        return request.getStationId() == null ? url : url + "?station=" + request.getStationId();
    }

    public static String createStationsUrl(String locationId) {
        return YoServer.getUrl() + "/weather/stations/" + locationId + ".json";
    }
}
