package yo.lib.model.location.climate;

/**
 * The season of each month (0 = January) in a climate. The Mediterranean climate has no snow: its
 * winter months are autumn.
 */
public class SeasonMap {
    public static final String SEASON_SPRING = "spring";
    public static final String SEASON_SUMMER = "summer";
    public static final String SEASON_AUTUMN = "autumn";
    public static final String SEASON_WINTER = "winter";
    private static final String[] TEMPERATE = {SEASON_WINTER, SEASON_WINTER, SEASON_SPRING, SEASON_SPRING, SEASON_SPRING,
            SEASON_SUMMER, SEASON_SUMMER, SEASON_SUMMER, SEASON_AUTUMN, SEASON_AUTUMN, SEASON_AUTUMN, SEASON_WINTER};

    public static String getSeasonId(int month, String climateId) {
        String season = TEMPERATE[month];
        if (ClimateUtil.MEDITERRANIAN.equals(climateId) && season == SEASON_WINTER) return SEASON_AUTUMN;
        return season;
    }
}
