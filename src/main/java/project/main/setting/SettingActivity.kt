/*
 * Shows the settings screen and applies each choice the user makes there. The screen covers
 * language, notifications, measurement units, public-rank visibility, help links, log-out and a
 * hidden debug panel. onCreate fills the views from stored preferences and the app's service
 * before any listener is attached. After that, every toggle and dialog writes the new value to
 * preferences and asks the app object to refresh. Public-rank changes also start
 * GroupMembershipTask, which joins or leaves a group over the network. At most one such task runs
 * at a time, and when it fails it sets the switch back.
 */
package project.main.setting

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.daldazo.smartcube.bleutils.CentralMgrService
import com.daldazo.smartcube.databinding.ActivitySettingBinding
import com.daldazo.smartcube.tools.AnalyticsEvent
import com.daldazo.smartcube.tools.AnalyticsLogger
import com.daldazo.smartcube.tools.Logger
import com.daldazo.smartcube.tools.Shared
import com.system.gyro.shoesTest.R
import util.AppPreferences
import util.NetworkUtil
import util.ScreenUtil
import util.SessionHelper
import util.ViewUtil
import project.main.FragmentHelper
import project.main.api.RetrofitClient
import project.main.api.model.GroupResult
import project.main.base.BaseActivity
import project.main.tab.DebugFragment
import project.main.tab.listener.ServiceListener
import retrofit2.Response
import tools.dialog.ConfirmDialog
import tools.dialog.ListDialog
import tools.dialog.LoadingDialog
import java.util.Locale

class SettingActivity : BaseActivity(), ServiceListener {


    private val statusBarHeight: Int by lazy {
        ScreenUtil.statusBarHeight(activity)
    }

    private val navBarHeight: Int by lazy {
        ScreenUtil.navBarHeight(activity)
    }
    /**
     * activity and context both point to this instance, so dialogs and listeners written inside
     * other objects can reach the activity without a this@ qualifier.
     */
    val activity: SettingActivity = this
    val context: SettingActivity = this
    lateinit private var binding: ActivitySettingBinding
    private val debugTapTarget: Int = 5
    /**
     * Holds the uptime of the last debugTapTarget taps on the version label, oldest first. It
     * starts as all zeros, and a zero entry only passes the tap check within the first second
     * after boot.
     */
    private var tapTimestamps: LongArray = LongArray(debugTapTarget)

    private var membershipTask: GroupMembershipTask? = null

    /**
     * The order here must match the locales array in showLanguageDialog, because a picked index is
     * used in both lists. lazy delays the getString calls until first use.
     */
    val languageOptions: ArrayList<String> by lazy {
        arrayListOf(
            getString(R.string.setting_language_english),
            getString(R.string.setting_language_chinese),
            getString(R.string.setting_language_japanese)
        )
    }

    /**
     * Index 0 must stay metric, because showUnitDialog maps index 0 to METRIC and every other
     * index to IMPERIAL.
     */
    val unitOptions: ArrayList<String> by lazy {
        arrayListOf(
            getString(R.string.setting_unit_metric),
            getString(R.string.setting_unit_imperial)
        )
    }

    override fun onAttachedRefresh() {
    }

    override fun onServiceConnected(service: CentralMgrService) {

    }

    override fun onServiceDisconnected(name: ComponentName) {

    }

    override fun finish() {
        // The transition is set after super.finish so that it applies to this closing of the
        // screen.
        super.finish()
        overridePendingTransition(R.anim.slide_in_lift, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_setting)
        binding.root.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.white
            )
        )
        logIntentExtras()
        // Views are filled before listeners are bound. Because of this, setting the switches'
        // starting state does not run setNotificationEnabled or setPublicRank, so opening the
        // screen starts no request and writes no preference.
        initViews()
        bindClickListeners()
    }

    private fun initViews() {
        ViewUtil.setTextSize(binding.tvTitle, context.resources.getDimensionPixelSize(R.dimen.title_size))
        ViewUtil.setTextSize(binding.tvSetLanguageTitle, 16)
        ViewUtil.setTextSize(binding.tvSetLanguage, 16)
        ViewUtil.setTextSize(binding.tvSetNotificationTitle, 16)
        ViewUtil.setTextSize(binding.tvSetNotification, 16)
        ViewUtil.setTextSize(binding.tvSetUnitTitle, 16)
        ViewUtil.setTextSize(binding.tvSetUnit, 16)
        ViewUtil.setTextSize(binding.tvSettingPublicRankTitle, 16)
        ViewUtil.setTextSize(binding.tvSettingPublicRank, 16)
        ViewUtil.setTextSize(binding.tvHelpSupport, 16)
        ViewUtil.setTextSize(binding.tvTermsService, 16)
        ViewUtil.setTextSize(binding.tvPrivacyPolicy, 16)
        ViewUtil.setTextSize(binding.tvQchipTech, 16)

        ViewUtil.setTextSize(binding.tvLogOut, 16)
        ViewUtil.setTextSize(binding.tvDebug, 16)

        // A stored locale that is not one of the three offered ones shows the fallback text from
        // getLanguageName.
        binding.tvSetLanguage.text = getLanguageName(AppPreferences.getLocale(context))

        // The notification switch reads the service's current state. With no app or no service it
        // starts off.
        binding.switchNotfication.isChecked =
            app?.centralMgrService?.isNotificationOn() ?: false
        updateNotificationLabel(binding.switchNotfication.isChecked)
        binding.switchSettingPublicRank.isChecked = AppPreferences.isPublicRank(context)
        updatePublicRankLabel(binding.switchSettingPublicRank.isChecked)
        // Any stored unit value other than METRIC's shows the imperial label.
        updateUnitLabel(AppPreferences.getUnit(context) == AppPreferences.Unit.METRIC.value)
        // The debug row stays hidden until the version-label tap gesture reveals it.
        binding.clDebug.visibility = View.GONE

        ViewUtil.setTextSize(binding.tvVersion, 12)
        binding.tvVersion.text = String.format(
            context.getString(R.string.drawer_version_code),
            "5.0.62",
            272
        )
    }

    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener {
            activity.onBackPressed()
        }
        binding.btnBack.setOnClickListener {
            activity.onBackPressed()
        }
        binding.rowLanguage.setOnClickListener { showLanguageDialog() }
        // A row tap only flips the switch. The switch's change listener does the real work, so
        // tapping the row and tapping the switch follow one path.
        binding.rowNotification.setOnClickListener {
            binding.switchNotfication.isChecked = !binding.switchNotfication.isChecked
        }
        binding.switchNotfication.setOnCheckedChangeListener { _, isChecked ->
            setNotificationEnabled(isChecked)
        }
        binding.rowUnit.setOnClickListener { showUnitDialog() }
        binding.rowPublicRank.setOnClickListener {
            binding.switchSettingPublicRank.isChecked = !binding.switchSettingPublicRank.isChecked
        }
        binding.switchSettingPublicRank.setOnCheckedChangeListener { _, isChecked ->
            setPublicRank(isChecked)
        }
        binding.rowContactUs.setOnClickListener { openContactUs() }
        binding.rowTerms.setOnClickListener { openTermsOfService() }
        binding.rowPrivacy.setOnClickListener { openPrivacyPolicy() }
        binding.rowIntroduction.setOnClickListener { openIntroduction() }
        binding.rowLogOut.setOnClickListener { showLogOutDialog() }
        binding.clDebug.setOnClickListener { showDebugPanel() }

        // Tapping the version label quickly several times reveals the debug row
        binding.tvVersion.setOnClickListener {
            // Shifts the window left by one, dropping the oldest tap, then stores the current tap
            // at the end.
            System.arraycopy(tapTimestamps, 1, tapTimestamps, 0, tapTimestamps.size - 1)
            tapTimestamps[tapTimestamps.size - 1] = SystemClock.uptimeMillis()
            // Checks whether five taps fell within one second. Example: taps at 10000, 10200,
            // 10400, 10600 and 10900 ms give a newest of 10900 and an oldest of 10000. Since 10000
            // >= 9900, the row is shown. If the first tap had been at 9800, the check fails.
            if (tapTimestamps[0] >= (tapTimestamps[tapTimestamps.size - 1] - 1000)) {
                Toast.makeText(
                    context,
                    "$debugTapTarget 連擊，開啟debug選項。",
                    Toast.LENGTH_SHORT
                ).show()
                binding.clDebug.visibility = View.VISIBLE
            }
        }
    }

    private fun showLanguageDialog() {
        // The positions line up with languageOptions: 0 is US English, 1 is Traditional Chinese, 2
        // is Japan.
        val locales =
            arrayOf(Locale.US, Locale.TRADITIONAL_CHINESE, Locale.JAPAN)

        ListDialog(context).run {
            items.addAll(languageOptions)
            binding.btn.setOnClickListener { dialog.dismiss() }
            listener = object : ListDialog.ItemClickListener {
                override fun onItemClick(index: Int, data: String): Boolean {
                    // Builds a key such as en_US in the same language_country form used by
                    // getLanguageName, then compares it with the stored key.
                    val selectLocaleKey =
                        "${locales[index].language}_${locales[index].country}"
                    return if (AppPreferences.getLocaleKey(context) ==
                        selectLocaleKey
                    ) {
                        // Picking the language already in use only closes the dialog and returns
                        // false. Nothing is stored and no result is set.
                        dialog.dismiss()
                        false
                    } else {
                        // A new language is stored first, then the label is updated and the app is
                        // asked to refresh its language.
                        AppPreferences.setLocale(context, locales[index])
                        this@SettingActivity.binding.tvSetLanguage.text = languageOptions[index]
                        app?.refreshLanguage()
                        // the drawer restarts the app in the new language
                        setResult(RESULT_OK)
                        dialog.dismiss()
                        true
                    }
                }
            }
            show()
        }
    }

    private fun showUnitDialog() {
        ListDialog(context).run {
            items.addAll(unitOptions)
            binding.btn.setOnClickListener { dialog.dismiss() }
            listener = object : ListDialog.ItemClickListener {
                override fun onItemClick(index: Int, data: String): Boolean {
                    val unit = when (index) {
                        0 -> AppPreferences.Unit.METRIC
                        else -> AppPreferences.Unit.IMPERIAL
                    }
                    // The label is updated before the preference is written. The app then
                    // refreshes its unit settings from the stored value.
                    updateUnitLabel(unit == AppPreferences.Unit.METRIC)

                    AppPreferences.setUnit(context, unit)
                    app?.refreshUnitSettings()
                    dialog.dismiss()
                    return true
                }
            }
            show()
        }
    }

    private fun showLogOutDialog() {
        ConfirmDialog(context).run {
            title = context.getString(R.string.drawer_log_out_confirm_title)
            message = context.getString(R.string.drawer_log_out_confirm_message)
            dialogBinding.btnLift.text = context.getString(R.string.cancel)
            dialogBinding.btnLift.setOnClickListener { dialog.dismiss() }
            dialogBinding.btnRight.text = context.getString(R.string.ok)
            // Only OK logs out. The left button just closes the dialog. The language refresh runs
            // after log-out and after the dialog is dismissed.
            dialogBinding.btnRight.setOnClickListener {
                SessionHelper.logOut(activity, app)
                dialog.dismiss()
                app?.refreshLanguage()
            }
            show()
        }
    }

    private fun showDebugPanel() {
        // Clearing the window means the row can only be revealed again by five new taps.
        tapTimestamps = LongArray(debugTapTarget)
        binding.llDebug.visibility = View.VISIBLE
        // Adds DebugFragment into the tab content container. The row that opened it is then
        // hidden, so the fragment is not added twice from here.
        FragmentHelper.addFragment(
            supportFragmentManager,
            android.R.id.tabcontent,
            null,
            DebugFragment(),
            null,
            true
        )
        binding.clDebug.visibility = View.GONE
    }

    private fun updateNotificationLabel(isOn: Boolean) {
        Logger.d(TAG, "現在要設定的通知布林值是===>" + isOn)
        binding.tvSetNotification.text =
            context.getString(
                if (isOn)
                    R.string.setting_notification_oepn
                else
                    R.string.setting_notification_close
            )
    }

    private fun updatePublicRankLabel(isOn: Boolean) {
        Logger.d(TAG, "現在要設定的排行布林值是===>" + isOn)
        binding.tvSettingPublicRank.text =
            context.getString(
                if (isOn)
                    R.string.setting_show_in_public_rank__oepn
                else
                    R.string.setting_show_in_public_rank_close
            )
    }

    private fun updateUnitLabel(isMetric: Boolean) {
        binding.tvSetUnit.text =
            context.getString(
                if (isMetric)
                    R.string.setting_unit_metric
                else
                    R.string.setting_unit_imperial
            )
    }

    private fun setNotificationEnabled(enable: Boolean) {
        if (enable) {
            // The battery-optimization prompt is only requested when notifications are turned on,
            // never when they are turned off.
            requestBatteryOptimizationExemption()
        }
        updateNotificationLabel(enable)
        // The choice is saved through Shared and also pushed to the service, when one is present.
        // initViews reads the starting value back from the service.
        Shared.setOpenNotifcation(context, enable)
        app?.let {
            it.centralMgrService?.setNotificationOn(enable)
        }
        if (enable) {
            // Unit settings are refreshed only when notifications are turned on.
            app?.refreshUnitSettings()
        }
    }

    private fun setPublicRank(enable: Boolean) {
        // The label changes right away, before the network result is known. onPostExecute may flip
        // it back.
        updatePublicRankLabel(enable)
        // The preference is written right after the request starts; a failed request puts it back.
        updateGroupMembership(context, if (enable) GroupAction.JOIN else GroupAction.LEAVE)
        AppPreferences.setPublicRank(context, enable)
    }

    private fun openTermsOfService() {
        // Builds a map from each link's key to the link and looks up this page's key. If the key
        // appears more than once, toMap keeps the last one. If the key or its url is missing,
        // nothing opens. The other three link openers follow the same pattern with their own keys.
        val url = AppPreferences.getLinkConfig(context).links.map { it.key to it }.toMap()["terms-of-service"]?.url
        url?.run {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(this)
            startActivity(intent)
        }

    }

    private fun openPrivacyPolicy() {
        val url = AppPreferences.getLinkConfig(context).links.map { it.key to it }.toMap()["privacy-policy"]?.url
        url?.run {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(this)
            startActivity(intent)
        }

    }

    private fun openIntroduction() {
        val url = AppPreferences.getLinkConfig(context).links.map { it.key to it }.toMap()["introduction"]?.url
        url?.run {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(this)
            startActivity(intent)
        }

    }

    private fun openContactUs() {
        val url = AppPreferences.getLinkConfig(context).links.map { it.key to it }.toMap()["contact-us"]?.url
        url?.run {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(this)
            startActivity(intent)
        }

    }

    private fun getLanguageName(locale: Locale): String {
        // Matches on the same language_country key format that showLanguageDialog stores. Any
        // other locale returns the literal fallback text.
        return when (locale.language + "_" + locale.country) {
            "${Locale.US.language}_${Locale.US.country}" -> context.getString(R.string.setting_language_english)
            "${Locale.TRADITIONAL_CHINESE.language}_${Locale.TRADITIONAL_CHINESE.country}" -> context.getString(
                R.string.setting_language_chinese
            )

            "${Locale.JAPAN.language}_${Locale.JAPAN.country}" -> context.getString(
                R.string.setting_language_japanese
            )

            else -> "Nothing Select"
        }
    }


    private fun updateGroupMembership(
        context: Context,
        action: SettingActivity.GroupAction
    ) {
        // While a membership task is RUNNING, a new request is dropped. The caller still writes
        // the public-rank preference.
        if (membershipTask != null) {
            if (membershipTask!!.status == AsyncTask.Status.RUNNING) {
                return
            }
        }

        // A new task is created on each call because an AsyncTask instance can only be executed
        // once. The group id passed in is fixed.
        membershipTask = GroupMembershipTask(context, 80, action)
        membershipTask!!.execute() // 在另外一條thread執行非同步工作，可和UI thread同步運行
    }


    private fun requestBatteryOptimizationExemption() {
        //Marshmallow+ 才允許使用 【Ignore Battey Optimization】功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent()
            val packageName = getPackageName()
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            // The system prompt is opened only when the app is not already exempt, so turning
            // notifications on again does not show it again.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
            }
        }
    }

    private fun logIntentExtras() {
        //取得傳送過來得extra
        val extras = intent.extras

        //印出所有extra內容
        if (extras != null) {
            var s = ""
            // Each extra is logged at error level as it is read, then all of them are logged again
            // together at the end.
            for (key in extras.keySet()) {
                var o: Any? = null
                try {
                    o = extras[key]
                    s += "$key:$o\n"
                    Log.e(TAG, "$key $o")
                } catch (e: ClassCastException) {
                    // A key whose value cannot be read is skipped, and the loop goes on with the
                    // next key.
                    e.printStackTrace()
                }
            }
            Log.e(TAG, "$s")
        }
    }

    /**
     * JOIN and LEAVE each map to one API call in GroupMembershipTask. GETDATA makes no call and
     * leaves the response null.
     */
    enum class GroupAction {
        GETDATA,
        JOIN,
        LEAVE
    }

    /**
     * 將現在用戶的登入資訊將現在登入的資訊做註冊或取消註冊
     */
    @SuppressLint("StaticFieldLeak")
    private inner class GroupMembershipTask(
        private val context: Context,
        private val groupId: Int,
        private val status: GroupAction
    ) : AsyncTask<Void, Void, Void>() {
        /**
         * Created on first access, which happens in onPreExecute on the UI thread.
         */
        val progressDialog: LoadingDialog by lazy {
            LoadingDialog(context)
        }

        /**
         * Set on the worker thread in doInBackground and read afterwards in onPostExecute. A null
         * value means no call was made or the call threw.
         */
        private var response: Response<GroupResult>? = null
        private var body: GroupResult? = null

        protected override fun onPreExecute() {
            super.onPreExecute()
            // Shows the loading dialog on the UI thread before the background work starts.
            // onPostExecute closes it.
            progressDialog.show()
        }

        protected override fun doInBackground(vararg params: Void): Void? {
            //準備要執行的動作
            // 注意要加入驗證資訊
            val joinCall = RetrofitClient.getApi(context).joinGroup(
                AppPreferences.getToken(context), groupId.toString()
            )
            // 注意要加入驗證資訊
            val leaveCall =
                RetrofitClient.getApi(context).leaveGroup(
                    AppPreferences.getToken(context), groupId.toString()
                )
            try {
                // 準備執行呼叫
                when (status) {
                    GroupAction.JOIN -> response = joinCall.execute()
                    GroupAction.LEAVE -> response = leaveCall.execute()
                    else -> {
                    }
                }

                /*印出資訊*/
                println(
                    "連線回應檢測，取得之respoonse為===>" + response?.isSuccessful
                )
                println(
                    "連線回應，取得之errorBody為===>" + response?.errorBody()
                        ?.string()
                )
                println(
                    "連線回應，取得之respoonse的code為===>" + response?.code()
                )
                // A missing or non-success response ends the work here, leaving body null.
                // onPostExecute decides what to do from response alone.
                if (response == null || !response!!.isSuccessful) {
                    return null
                }

                body = response!!.body()
                println("連線成功，取得之body為===>$body")

                /*測試是否oBody本體有資訊*/
                println("測試轉換物件===>" + Gson().toJson(body))
                // Serializes the body to JSON and parses it back into a GroupResult.
                body = Gson().fromJson(Gson().toJson(body), GroupResult::class.java)
                // Resets the stored detail timestamp for this group to 0 after a successful join
                // or leave.
                AppPreferences.setGroupDetailTimestamp(context, groupId, 0L)
                when (status) {
                    // Records an analytics event only after a successful call, one for each
                    // action.
                    SettingActivity.GroupAction.JOIN -> AnalyticsLogger.logEvent(
                        FirebaseAnalytics.getInstance(context),
                        AnalyticsEvent.JOIN_GROUP
                    )
                    SettingActivity.GroupAction.LEAVE -> AnalyticsLogger.logEvent(
                        FirebaseAnalytics.getInstance(context),
                        AnalyticsEvent.LEAVE_GROUP
                    )
                    else -> {}
                }
            } catch (e: Exception) {
                // An exception leaves response as it was before the exception, which is null if
                // execute itself threw.
                e.printStackTrace()
            }

            return null
        }

        /**
         * Runs on the UI thread after doInBackground returns, so it may touch binding and the
         * activity.
         */
        protected override fun onPostExecute(aVoid: Void?) {
            try {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                // Only a 401 routes to the unauthorized handling. A missing response (GETDATA, or
                // an exception thrown before execute returned) is no 401.
                val statusCode =
                    if (response != null) response!!.code() else 0
                // A 401 hands control to NetworkUtil's unauthorized handling and skips the switch
                // rollback.
                if (NetworkUtil.isUnauthorized(statusCode)) {
                    NetworkUtil.handleUnauthorized(this@SettingActivity.activity)
                    return
                }

                // A join or leave that failed puts the switch back. Its listener restores the label
                // and the preference; this task still runs, so it starts no new request.
                if (response?.isSuccessful != true && status != GroupAction.GETDATA) {
                    // The switch is set to the opposite of the failed action: a failed JOIN sets
                    // it to false, and a failed LEAVE sets it to true.
                    binding.switchSettingPublicRank.isChecked = status == GroupAction.LEAVE
                }

            } catch (e: Exception) {
                // Any error while closing the dialog or updating views is printed and otherwise
                // ignored.
                e.printStackTrace()
            }
        }
    }
}
