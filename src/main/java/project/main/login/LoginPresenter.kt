/*
 * Runs the two third-party sign-ins. Once either yields a user id, an access token and a name, it
 * starts a LoginTask of the matching type with them. Facebook results come back through
 * callbackManager, so the calling activity must pass its onActivityResult to that manager.
 * Instagram runs entirely inside a web-view dialog that watches for the server's done address.
 */
package project.main.login

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.JsonObject
import com.system.gyro.shoesTest.R
import project.main.api.RetrofitClient
import tools.dialog.DialogUtils
import widget.dialog.base.BaseDialog

/**
 * Sign-in with Facebook and Instagram: each service hands back its user and token, which start a
 * session at the app's server through LoginTask.
 */
class LoginPresenter {
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    fun getCallbackManager(): CallbackManager = callbackManager

    fun loginWithFacebook(activity: Activity) {
        // The SDK is started on first use if it has not been initialized yet.
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(activity.applicationContext)
        val loginManager = LoginManager.getInstance()
        // The callback is registered before logInWithReadPermissions opens the login, so that its
        // result is delivered here.
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val token = result.accessToken
                LoginTask(activity, LoginType.Facebook, JsonObject().apply {
                    addProperty("provider_user_id", token.userId)
                    addProperty("access_token", token.token)
                    // The current profile may not be loaded yet. In that case name is added as
                    // JSON null, and LoginTask later passes an empty name on.
                    addProperty("name", com.facebook.Profile.getCurrentProfile()?.name)
                }).execute()
            }

            override fun onCancel() {}

            override fun onError(error: FacebookException) {
                // Errors are shown in a dialog, while a cancel does nothing.
                DialogUtils.show(activity, activity.getString(R.string.error_title), error.message)
            }
        })
        loginManager.logInWithReadPermissions(activity, listOf("public_profile"))
    }

    /**
     * Instagram's sign-in page runs in a web view, through the app's server, which brokers the
     * OAuth exchange and redirects to its "done" address with the user and token.
     */
    fun loginWithInstagram(activity: Activity) {
        val base = RetrofitClient.baseUrl(activity)
        // Built from the same base as Retrofit's calls, so the web view's redirect and the API
        // share one server.
        val done = base + "oauth/instagram/done"
        val dialog = BaseDialog(activity)
        val webView = WebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Any other address returns false and loads normally in the web view, which lets
                // the sign-in pages navigate freely.
                if (!url.startsWith(done)) return false
                dialog.dismiss()
                val uri = Uri.parse(url)
                LoginTask(activity, LoginType.Instagram, JsonObject().apply {
                    // Missing query parameters are added as JSON null.
                    addProperty("provider_user_id", uri.getQueryParameter("user_id"))
                    addProperty("access_token", uri.getQueryParameter("access_token"))
                    addProperty("name", uri.getQueryParameter("name"))
                }).execute()
                return true
            }
        }
        dialog.setContentView(webView)
        dialog.show()
        // redirect_uri is encoded so the slashes and colon of the done address do not break the
        // query string.
        webView.loadUrl(base + "oauth/instagram/authorize?redirect_uri=" + Uri.encode(done))
    }
}
