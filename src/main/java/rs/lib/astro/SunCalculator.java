package rs.lib.astro;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

/**
 * The sun's place in the sky at a time (GMT ms) and a place, from the usual low-precision solar
 * formulas (good to about a degree).
 */
public class SunCalculator {
    private long time;

    public void setTime(long gmt) {
        time = gmt;
    }

    public SunPosition computeSunPosition(EarthPosition position) {
        // days since 2000-01-01 12:00 GMT
        double d = (time - 946728000000L) / 86400000.0;
        double g = toRadians(357.529 + 0.98560028 * d);
        double l = toRadians(280.459 + 0.98564736 * d + 1.915 * sin(g) + 0.020 * sin(2 * g));
        double e = toRadians(23.439 - 0.00000036 * d);
        double rightAscension = atan2(cos(e) * sin(l), cos(l));
        double declination = asin(sin(e) * sin(l));
        double siderealDegrees = 280.46061837 + 360.98564736629 * d;
        double hourAngle = toRadians(siderealDegrees + position.longitude) - rightAscension;
        double latitude = toRadians(position.latitude);
        SunPosition result = new SunPosition();
        result.elevation = toDegrees(asin(sin(latitude) * sin(declination) + cos(latitude) * cos(declination) * cos(hourAngle)));
        return result;
    }

    public static class SunPosition {
        /** Degrees above the horizon. */
        public double elevation;
    }
}
