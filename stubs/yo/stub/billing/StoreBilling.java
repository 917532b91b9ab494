// Stand-in for the store's billing service (not rebuilt): the purchase state it reports. The app
// is never paid here; only test code, in this package under src/test, may set it paid.
package yo.stub.billing;

public class StoreBilling {
    static boolean paid;

    public static boolean isFullVersionPurchased() {
        return paid;
    }
}
