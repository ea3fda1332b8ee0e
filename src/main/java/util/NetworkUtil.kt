/*
 * Network helpers: a connectivity check, and recognising HTTP 401 so that it ends the session
 * through SessionHelper.
 */
package util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and == true turns that null into
        // false.
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** The server refuses the token. */
    @JvmStatic
    fun isUnauthorized(code: Int): Boolean = code == 401

    /** A refused token ends the session. */
    @JvmStatic
    fun handleUnauthorized(activity: Activity) {
        // as? passes null when the application is not App, and logOut then skips stopping services
        // and resetting.
        SessionHelper.logOut(activity, activity.application as? com.daldazo.smartcube.tools.App)
    }
}
