package com.daldazo.smartcube.tools

import android.util.Log

fun log(tag: String, msg: String) {
    Log.d(tag, msg)
}
