package yo.host.ui.landscape.viewmodel.state;

import android.net.Uri;
import android.os.Bundle;

/**
 * Where the screen must go: type 4 picks a landscape or photo file to import, 6 shares the
 * files in extras, 10 opens uri.
 */
public class NavigationRequest {
    public int type;
    public Uri uri;
    public Bundle extras;
}
