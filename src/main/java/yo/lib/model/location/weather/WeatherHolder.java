package yo.lib.model.location.weather;

import rs.lib.event.LibEvent;
import rs.lib.event.Signal;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.StationInfo;
import yo.lib.model.weather.WeatherModel;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.cache.WeatherCacheEntity;

/**
 * One kind of weather ("current" or "forecast") of a location. createRequest() asks for it from
 * the location's chosen source; a WeatherLoadTask of that request hands the loaded entity back
 * here, and onChange tells of the new weather.
 */
public abstract class WeatherHolder implements WeatherCacheEntity.Callback {
    public final Signal<LibEvent> onChange = new Signal<>();
    private final Location myLocation;
    private final String myRequestId;

    WeatherHolder(Location location, String requestId) {
        myLocation = location;
        myRequestId = requestId;
    }

    public WeatherRequest createRequest() {
        WeatherRequest request = new WeatherRequest(myLocation.getId(), myRequestId);
        LocationInfo info = myLocation.getInfo();
        if (info != null && "current".equals(myRequestId)) {
            request.setProviderId(info.getCurrentProviderId());
            StationInfo station = info.getStationInfo();
            if (station != null) request.setStationId(station.getId());
        } else if (info != null) {
            request.setProviderId(info.getForecastProviderId());
        }
        request.callback = this;
        return request;
    }

    @Override
    public void run(WeatherCacheEntity entity) {
        if (entity.getWeatherModel() == null) return;
        setModel(entity.getWeatherModel());
        onChange.dispatch(new LibEvent("change"));
    }

    protected abstract void setModel(WeatherModel model);
}
