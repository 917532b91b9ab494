/*
 * Provider buttons for current weather: the default first, then these four provider ids in order.
 */
package yo.host.ui.weather;

import android.app.Activity;

public class CurrentWeatherController extends WeatherProviderController {

    public CurrentWeatherController(Activity activity) {
        super(activity, new String[] {"foreca", "foreca-nowcasting", "openweathermap", "yrno"});
    }
}
