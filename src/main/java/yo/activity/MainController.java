package yo.activity;

import rs.lib.ReadyGuard;

/**
 * The main screen's controller; it is the ready guard that activities wait for, ready once the
 * host has loaded.
 */
public class MainController extends ReadyGuard {

    public void onHostReady() {
        setReady();
    }
}
