/*
 * Reports each AnalyticsEvent to Firebase Analytics with no parameters, from Java through the
 * static call and from Kotlin through the extension.
 */
package com.daldazo.smartcube.tools

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** The events the app reports to analytics. */
enum class AnalyticsEvent {
    ON_CLICK_DASHBOARD, ON_CLICK_ANALYSIS, ON_CLICK_MY_SHOES, ON_CLICK_GROUPS, ON_CLICK_NOTIFY,
    JOIN_GROUP, LEAVE_GROUP, LOGOUT, CREATE_GROUP, EDIT_GROUP, DEL_GROUP, SEARCH_GROUP
}

object AnalyticsLogger {
    @JvmStatic
    fun logEvent(analytics: FirebaseAnalytics, event: AnalyticsEvent) {
        // lowercase() ignores the device locale, so LEAVE_GROUP is always logged as "leave_group".
        analytics.logEvent(event.name.lowercase(), Bundle())
    }
}

fun FirebaseAnalytics.logEvent(event: AnalyticsEvent) = AnalyticsLogger.logEvent(this, event)
