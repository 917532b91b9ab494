package yo.host.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import rs.lib.locale.LibStrings;
import yo.stub.billing.StoreBilling;

/**
 * The full version's screens: its purchase, and the notice that it is already bought.
 */
public class FullVersionUi {

    public static void openPurchase(Activity activity) {
        StoreBilling.openPurchase(activity);
    }

    public static void showAlreadyPurchased(Context context) {
        Toast.makeText(context, LibStrings.get("Full Version is already purchased"), Toast.LENGTH_LONG).show();
    }
}
