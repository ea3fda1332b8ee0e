// Stand-in for Crashlytics (com.crashlytics.android): a crash reporting service, not served and not
// rebuilt; only the members this app calls. It keeps the user id and logs it.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i("Crashlytics", "user " + userIdentifier);
    }
}
