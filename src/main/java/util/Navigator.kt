/*
 * Starts screens from any Context, activity or not.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.Intent

object Navigator {
    /** Starts the screen; from outside an activity, in a new task. */
    @JvmStatic
    fun startActivity(context: Context, intent: Intent) {
        // A non-activity context has no task to join, so the intent gets FLAG_ACTIVITY_NEW_TASK.
        // The caller's own intent object is changed.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
