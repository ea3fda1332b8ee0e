/*
 * Builds and caches one Retrofit instance for the server address read from settings, and hands out
 * ApiService proxies from it. Every getApi call rereads the address and rebuilds the instance when
 * it differs, so a changed preference takes effect on the next call.
 */
package project.main.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.system.gyro.shoesTest.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one client of the app's web server. Its address is a setting: the preference "server_url"
 * (file "server") when set, else R.string.server_url.
 */
object RetrofitClient {
    const val PREFS = "server"
    const val KEY_SERVER_URL = "server_url"

    private var retrofit: Retrofit? = null

    @JvmStatic
    fun baseUrl(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SERVER_URL, null)
            ?: context.getString(R.string.server_url)

    /** The newer app's calls. */
    @JvmStatic
    fun getApi(context: Context): ApiService = retrofit(context).create(ApiService::class.java)

    /**
     * Synchronized so concurrent callers, such as LoginTask's worker thread and the background
     * sync, read and replace the cached instance one at a time.
     */
    @JvmStatic
    @Synchronized
    fun retrofit(context: Context): Retrofit {
        val url = baseUrl(context)
        // The cached instance is kept only while its base address, as text, equals the current
        // setting; otherwise a new one is built and stored.
        return retrofit?.takeIf { it.baseUrl().toString() == url } ?: Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            // answers on the main thread, as Retrofit does on Android
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .also { retrofit = it }
    }
}
