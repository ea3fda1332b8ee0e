// Stand-in for Crashlytics (com.crashlytics.android): a crash reporting service, not served and not
// rebuilt; only the members this app calls. It logs the user id.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void setUserIdentifier(String identifier) {
        // Only logs; the library attaches the id to later crash reports.
        Log.i("Crashlytics", "user " + identifier);
    }
}
