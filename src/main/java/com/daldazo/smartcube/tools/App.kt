package com.daldazo.smartcube.tools

import android.app.Application
import android.content.Context

class App : Application() {

    /**
     * Uses the singleton, so it works only after onCreate has run.
     */
    fun ctx(): Context {
        return instance.applicationContext
    }

    companion object {
        lateinit var instance: App
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // Before this line, reading instance throws.
        instance = this
    }
}
