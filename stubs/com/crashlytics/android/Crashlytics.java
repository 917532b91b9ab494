// Stand-in for the Crashlytics crash-reporting SDK, which no registry serves: reports go to the
// app's log.
package com.crashlytics.android;

import rs.lib.LibLog;

public class Crashlytics {

    public static void logException(Throwable e) {
        LibLog.error("Crashlytics", e);
    }
}
