// Stand-in for the store's billing service (not rebuilt): the purchase state it reports. The app
// is never paid here; only test code, in this package under src/test, may set it paid.
package yo.stub.billing;

import android.app.Activity;
import android.app.AlertDialog;

public class StoreBilling {
    static boolean paid;

    public static boolean isFullVersionPurchased() {
        return paid;
    }

    /**
     * The store's purchase screen: here a notice that the store is not part of this build.
     */
    public static void openPurchase(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Full Version").setMessage("The store is not part of this build.")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
