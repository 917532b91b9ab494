package yo.host.model.options;

import java.util.concurrent.TimeUnit;

/**
 * When each promotion is offered next (0: not yet offered, -1: never again) and the delay of its
 * reminder.
 */
public class PromoOptions {
    public static final String SALE = "sale";

    public static long getNextTime(String id) {
        return Options.getLong("promo_" + id + "_next_time", 0);
    }

    public static boolean isDue(String id) {
        return Options.isDue(getNextTime(id));
    }

    public static void setNextTime(String id, long time) {
        Options.setLong("promo_" + id + "_next_time", time);
    }

    public static long getDelay(String id) {
        return Options.getLong("promo_" + id + "_delay", TimeUnit.DAYS.toMillis(2));
    }

    public static void setDelay(String id, long delay) {
        Options.setLong("promo_" + id + "_delay", delay);
    }
}
