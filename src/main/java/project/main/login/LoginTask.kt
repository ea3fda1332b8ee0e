/*
 * Runs one login in three AsyncTask steps: a loading dialog on the main thread, the server calls
 * on a worker thread, then the result back on the main thread. The worker stores only the response
 * and an error text. Only onPostExecute touches preferences and screens, and it stores the session
 * before it navigates. Which server call runs, and whether a body is needed, follows from the
 * LoginType.
 */
package project.main.login

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import com.daldazo.smartcube.tools.SessionManager
import com.google.gson.JsonObject
import com.system.gyro.shoesTest.global
import com.system.gyro.shoesTest.R
import project.main.TabDrawerActivity
import project.main.api.RetrofitClient
import project.main.api.model.LoginResponse
import project.main.service.MissionServiceHelper
import project.main.tab.shoes.AddShoesScanActivity
import retrofit2.Response
import tools.dialog.DialogUtils
import tools.dialog.LoadingDialog
import util.AppPreferences
import util.DateUtil
import util.Navigator
import util.ResponseUtils

/**
 * Starts a session at the server (email login or sign-up, guest, or a social account), keeps it,
 * then opens the profile onboarding (whose result 309 brings the activity to the tabs) or, for a
 * user whose profile is complete, the tabs with the server's profile. The server's error message is
 * shown in a dialog.
 */
class LoginTask private constructor(
    private val type: LoginType,
    private val body: JsonObject?,
    private val activity: Activity
) : AsyncTask<Void, Void, Void>() {
    private var response: Response<LoginResponse>? = null
    private var error: String? = null
    /**
     * Created lazily on first use, which is onPreExecute on the main thread.
     */
    private val progressDialog by lazy { LoadingDialog(activity) }

    /**
     * Each constructor ends in the private one. The email forms build {email, password}, and the
     * social form takes a body built by the caller.
     */
    constructor(activity: Activity, email: String, password: String) : this(activity, email, password, LoginType.Email)

    constructor(activity: Activity, type: LoginType) : this(type, null, activity)

    constructor(activity: Activity, type: LoginType, parameter: JsonObject) : this(type, parameter, activity)

    constructor(activity: Activity, email: String, password: String, type: LoginType) : this(type, JsonObject().apply {
        addProperty("email", email)
        addProperty("password", password)
    }, activity)

    override fun onPreExecute() {
        progressDialog.show()
    }

    override fun doInBackground(vararg params: Void?): Void? {
        val api = RetrofitClient.getApi(activity)
        // Email and SignUp post the email body, Guest posts none, and every social type posts its
        // body to its provider's path. The social types therefore require a body, so they must be
        // started through the JsonObject constructor.
        val call = when (type) {
            LoginType.Email -> api.login(body!!)
            LoginType.SignUp -> api.register(body!!)
            LoginType.Guest -> api.loginAsGuest()
            else -> api.loginWith(type.provider, body!!)
        }
        try {
            // execute() blocks, which is allowed here because this runs on the worker thread.
            response = call.execute()
            // a finished account's profile, as the profile screen keeps it
            response?.body()?.takeIf { it.profileCompleted }?.let { session ->
                api.getProfile(session.token).execute().body()?.let { MissionServiceHelper.keepProfile(activity, it) }
            }
            // Only a failed answer's error body is read; its message replaces the no-network text
            // in the dialog.
            if (response?.isSuccessful != true) {
                error = ResponseUtils.parseApiError(response?.errorBody()?.string().toString()).error.message
            }
        } catch (e: Exception) {
            // Any exception ends up here. If it comes before the login answer, response stays null
            // and the dialog shows the no-network message. If only the profile fetch fails,
            // response is set and the login still goes through.
            e.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(result: Void?) {
        if (progressDialog.isShowing) progressDialog.dismiss()
        val session = response?.body()
        // No body means a failed answer or an exception.
        if (session == null) {
            DialogUtils.show(activity, activity.getString(R.string.error_title),
                error ?: activity.getString(R.string.no_network_message))
            return
        }
        // Stored before navigating so the next screen and the sync find the new session.
        AppPreferences.setAccessToken(activity, session.token)
        AppPreferences.setUserId(activity, session.userId.toString())
        AppPreferences.setNickname(activity, session.nickname ?: "")
        AppPreferences.setLastLogin(activity, DateUtil.now())
        AppPreferences.setLoggedIn(activity, true)
        AppPreferences.setProfileCompleted(activity, session.profileCompleted)
        SessionManager.getInstance().addSession(session.token, activity)
        // SignUp's provider is also "email", so both email types pass the typed email and
        // password. Guest and social logins pass empty strings and never read body here.
        val byEmail = type.provider == LoginType.Email.provider
        global.signIn(activity, session.guest, if (byEmail) body!!.get("email").asString else "",
            if (byEmail) body!!.get("password").asString else "")

        // A finished profile goes straight to the tabs; otherwise the profile screen opens for a
        // result.
        if (session.profileCompleted) {
            Navigator.startActivity(activity, Intent(activity, TabDrawerActivity::class.java))
        } else {
            val intent = Intent(activity, ProfileActivity::class.java)
            intent.putExtra("BUNDLE_KEY_STATUS", 0)
            // The email body has no name, and a JSON null name also gives an empty string.
            intent.putExtra("USERNAME_FROM_FB_OR_IG", body?.get("name")?.takeIf { !it.isJsonNull }?.asString ?: "")
            intent.putExtra("INTENT_ACTIVITY", AddShoesScanActivity::class.java.name)
            activity.startActivityForResult(intent, 309)
        }
    }
}
