package yo.host.model;

import yo.host.model.options.Options;

/**
 * The current sale of the full version: its discount in percent, 0 when there is none. The promo
 * setting "sale_discount_percent" holds it.
 */
public class SaleManager {

    public long getDiscountPercent() {
        return Options.getLong("sale_discount_percent", 0);
    }
}
