/*
 * Stores known devices and hourly step counts in shared preferences, behind one lazily created
 * instance. The default preferences hold a string set of mac addresses under "history". Each
 * device also gets its own preferences file named by its mac. In that file, each date key maps to
 * a comma-joined list of counts, which getSteps parses back into 24 values.
 */
package com.daldazo.smartcube.tools

import android.content.Context
import android.preference.PreferenceManager
import java.util.HashSet
import java.util.StringTokenizer

class DataManager private constructor() {
    companion object {
        val instance: DataManager by lazy { Holder.INSTANCE }
    }

    private object Holder {
        var INSTANCE: DataManager = DataManager()
    }

    fun addToHistory(mac: String, context: Context) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // Copied into a new HashSet so the set returned by getStringSet is never changed in place.
        val sharedSet: HashSet<String> = HashSet(
            sp.getStringSet(
                "history", hashSetOf()
            )
        )
        if (!sharedSet.contains(mac)) {
            sharedSet.add(mac)
            val editor = sp.edit()
            editor.putStringSet("history", sharedSet)
            editor.commit()
        }
    }

    fun removeFromHistory(mac: String, context: Context) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedSet: HashSet<String> = HashSet(sp.getStringSet("history", HashSet<String>()))
        val removedSet: HashSet<String> = HashSet(sharedSet)
        removedSet.remove(mac)
        val editor = sp.edit()
        editor.remove("history")
        editor.putStringSet("history", removedSet)
        editor.commit()
    }

    fun getHistoryList(context: Context): List<String> {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedSet: HashSet<String> = HashSet(
            sp.getStringSet(
                "history", hashSetOf()
            )
        )
        return sharedSet.toList()
    }

    fun setSteps(steps: IntArray, date: Int, mac: String, context: Context) {
        val sp = context.getSharedPreferences(mac, Context.MODE_PRIVATE)
        val editor = sp.edit()
        val sb = StringBuilder()
        for (i in steps) {
            sb.append(i)
            // Each value gets a trailing comma, so [3,0,…] is stored as "3,0,…,". StringTokenizer
            // ignores the empty tail when reading.
            sb.append(",")
        }
        editor.putString(date.toString(), sb.toString())
        editor.commit()
    }

    fun getSteps(date: Int, mac: String, context: Context): IntArray {
        val sp = context.getSharedPreferences(mac, Context.MODE_PRIVATE)
        val strSteps = sp.getString(date.toString(), "")
        // A date with no stored entry yields 24 zeros.
        return if (strSteps == "") {
            IntArray(24) { i -> 0 }
        } else {
            val st = StringTokenizer(strSteps, ",")
            // Reads exactly 24 tokens, one per hour.
            return IntArray(24) { i -> st.nextToken().toInt() }
        }
    }
}
