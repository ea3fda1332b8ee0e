/*
 * Keeps session ids as a string set in private preferences, through one shared instance; removal
 * updates the set first, then asks the server on a new thread to log that id out, only logging a
 * failure.
 */
package com.daldazo.smartcube.tools

import android.app.Activity
import android.content.Context
import project.main.api.RetrofitClient

/**
 * The sessions (tokens) this device opened at the server. Removing one ends it at the server too.
 */
class SessionManager private constructor() {
    companion object {
        private val instance = SessionManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private fun prefs(context: Context) = context.getSharedPreferences("sessions", Context.MODE_PRIVATE)

    fun addSession(id: String, context: Context) {
        // A fresh copy is edited because the set getStringSet hands back must not be modified;
        // adding a duplicate leaves it unchanged.
        val ids = HashSet(getSessionIds(context))
        ids.add(id)
        prefs(context).edit().putStringSet("ids", ids).apply()
    }

    fun getSessionIds(context: Context): List<String> = prefs(context).getStringSet("ids", emptySet())!!.toList()

    fun removeSession(id: String, activity: Activity) {
        val ids = HashSet(getSessionIds(activity))
        ids.remove(id)
        prefs(activity).edit().putStringSet("ids", ids).apply()
        val api = RetrofitClient.getApi(activity)
        Thread {
            try {
                api.logout(id).execute()
            } catch (e: Exception) {
                log("SessionManager", "logout: $e")
            }
        }.start()
    }
}
