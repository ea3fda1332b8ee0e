/*
 * Wraps android.util.Log at debug and info level; @JvmStatic lets Java call Logger.d and
 * Logger.info without INSTANCE.
 */
package com.daldazo.smartcube.tools

import android.util.Log

/** The newer screens' log. */
object Logger {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
