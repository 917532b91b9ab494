package yo.host.model;

import yo.stub.billing.StoreBilling;

/**
 * The app's licence, from the purchase state the store's billing service reports: unlimited once
 * the full version is bought, free until then.
 */
public class LicenseManager {

    public boolean isUnlimited() {
        return StoreBilling.isFullVersionPurchased();
    }

    public boolean isFree() {
        return !isUnlimited();
    }
}
