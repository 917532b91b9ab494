package yo.host.settings.location;

/**
 * The city the user is in, as found from the device's position.
 */
public class CityResolver {
    private static String currentCityId;

    public static void setCurrentCity(String cityId) {
        currentCityId = cityId;
    }
}
