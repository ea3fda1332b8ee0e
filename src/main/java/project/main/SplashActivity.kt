/*
 * The launcher activity. It fetches the server's message in an AsyncTask, saves it, and then opens
 * the tabs for a signed-in user or the welcome screen otherwise, closing itself.
 */
package project.main

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.daldazo.smartcube.databinding.ActivitySplashBinding
import com.system.gyro.shoesTest.R
import project.main.api.RetrofitClient
import project.main.base.BaseActivity
import util.AppPreferences

/**
 * The launcher: shows the splash while the server's message is fetched, then opens the tabs for a
 * signed-in user and the welcome screen otherwise.
 */
class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ActivitySplashBinding>(this, R.layout.activity_splash)
        // The network call runs on the task's background thread, so the main thread stays free.
        MessageTask().execute()
    }

    private inner class MessageTask : AsyncTask<Void, Void, Void>() {
        private val api = RetrofitClient.getApi(this@SplashActivity)

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                // execute is synchronous, which is allowed here because this runs off the main
                // thread.
                val response = api.getMessage().execute()
                // An error status or exception skips saving, and the splash still moves on.
                if (response.isSuccessful) AppPreferences.saveMessage(this@SplashActivity, response.body()?.message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            // The login flag is read only after the fetch finishes.
            val next = if (AppPreferences.isLoggedIn(this@SplashActivity)) TabDrawerActivity::class.java else WelcomeActivity::class.java
            startActivity(Intent(this@SplashActivity, next))
            // Finishing the splash means Back does not return to it.
            finish()
        }
    }
}
