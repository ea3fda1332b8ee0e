/*
 * Logs the user out. It removes every stored session, clears the app preferences, stops the app's
 * services and resets its state, then opens WelcomeActivity in a fresh task and finishes the
 * caller.
 */
package util

import android.app.Activity
import android.content.Intent
import com.daldazo.smartcube.tools.App
import com.daldazo.smartcube.tools.SessionManager
import project.main.WelcomeActivity

/** Ends the user's session on this device and goes back to the welcome screen. */
object SessionHelper {
    @JvmStatic
    fun logOut(activity: Activity, app: App?) {
        // Each session id is removed one by one through SessionManager.
        for (id in SessionManager.getInstance().getSessionIds(activity)) {
            SessionManager.getInstance().removeSession(id, activity)
        }
        AppPreferences.clearAll(activity)
        app?.stopServices()
        app?.reset()
        // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return to the screens of
        // the ended session.
        activity.startActivity(Intent(activity, WelcomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        // The calling activity is finished as well.
        activity.finish()
    }
}
