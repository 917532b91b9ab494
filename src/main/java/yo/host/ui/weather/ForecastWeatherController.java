/*
 * Provider buttons for forecasts: the default first, then these three provider ids in order.
 */
package yo.host.ui.weather;

import android.app.Activity;

public class ForecastWeatherController extends WeatherProviderController {

    public ForecastWeatherController(Activity activity) {
        super(activity, new String[] {"foreca", "openweathermap", "yrno"});
    }
}
