/*
 * Hosts the app's main screen: a TabHost whose tabs swap fragments into the tab content area, a
 * side drawer the user cannot swipe open, Play in-app flexible updates, and a repeating mission
 * check. onCreate builds the tabs first, then reads the launch intent and stored notification,
 * then wires up the drawer, the resume listener and the update listeners, and starts services.
 * Every tab switch goes through tabChangeListener, which removes every cached tab fragment and
 * shows the selected one. Each app resume moves checkTime forward and restarts checkMissionTask,
 * which writes mission records to the database and then notifies either through TraqNotifier or
 * through MissionListener screens.
 */
package project.main

import android.annotation.TargetApi
import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.daldazo.smartcube.database.AppDatabase
import com.daldazo.smartcube.database.Mission
import com.daldazo.smartcube.database.MissionChecker
import com.daldazo.smartcube.database.MissionRecord
import com.daldazo.smartcube.database.MissionRecordFactory
import com.daldazo.smartcube.databinding.ActivityTabDrawerBinding
import com.daldazo.smartcube.tools.AnalyticsEvent
import com.daldazo.smartcube.tools.AnalyticsLogger
import com.daldazo.smartcube.tools.Logger
import com.system.gyro.shoesTest.R
import util.AppPreferences
import util.DateUtil
import util.RoundedBackgroundBuilder
import util.ScreenUtil
import util.ViewUtil
import project.main.TabManager.TabItem
import project.main.base.BaseActivity
import project.main.model.notification.NotificationData
import project.main.service.MissionServiceHelper
import project.main.service.TraqNotifier
import project.main.service.TraqNotifier.TraqRequest
import project.main.tab.DrawerFragment
import project.main.tab.HomeFragment
import project.main.tab.callback.BackPressHandler
import project.main.tab.callback.MissionListener
import project.main.tab.callback.MissionResumeListener
import project.main.tab.listener.ServiceListener
import com.daldazo.smartcube.bleutils.CentralMgrService
import android.content.ComponentName
import android.content.Intent
import project.main.tab.shoes.ShoesFragment
import tools.dialog.DialogUtils
import java.util.Calendar

class TabDrawerActivity : BaseActivity(), ServiceListener {
    lateinit var binding: ActivityTabDrawerBinding
    private var fragmentTransaction: FragmentTransaction? = null
    private var tabManager = TabManager()
    private val heightPixels by lazy { ScreenUtil.screenHeight(this) }
    private val widthPixels by lazy { ScreenUtil.screenWidth(this) }
    private var tabList: ArrayList<TabItem> = ArrayList()
    private val context = this
    /**
     * Serves both as the gap between mission checks and as the window after the last resume during
     * which checks keep repeating; the unit length comes from DateUtil.
     */
    private val checkInterval = 5 * DateUtil.getCheckUnitMillis()
    /**
     * Stays true while setupTabs selects the first tab from code, so that selection does not log
     * the dashboard click event; setupTabs sets it to false at the end.
     */
    private var checking = true

    /**
     * Runs on every tab change, including the one setupTabs forces. It relies on tabList already
     * being filled and on tabManager.fragments being no longer than tabList, or the index lookup
     * throws.
     */
    private val tabChangeListener = TabHost.OnTabChangeListener {
        fragmentTransaction = supportFragmentManager.beginTransaction()

        //remove fragments
        for (i in tabManager.fragments.indices) {
            val tabItem = tabList[i]
            // Refreshes the cached slot from the fragment manager by tag, so the cache matches
            // what is actually attached before that fragment is removed.
            tabManager.fragments[i] = supportFragmentManager.findFragmentByTag(tabItem.tag)
            val fragment = tabManager.fragments[i]
            if (fragment != null) {
                Log.e("", "remove " + fragment.tag)
                fragmentTransaction!!.remove(fragment)
            }
        }

        //show selected fragment
        val index = binding.tabhost.currentTab
        val tabItem = tabList[index]

        // Only these titles log an event; any other tab switches without analytics.
        when {
            tabItem.titleRes == R.string.tab_1 && !checking -> {
                val fa = FirebaseAnalytics.getInstance(context)
                AnalyticsLogger.logEvent(fa, AnalyticsEvent.ON_CLICK_DASHBOARD)
            }
            tabItem.titleRes == R.string.tab_2 -> {
                val fa = FirebaseAnalytics.getInstance(context)
                AnalyticsLogger.logEvent(fa, AnalyticsEvent.ON_CLICK_ANALYSIS)
            }
            tabItem.titleRes == R.string.tab_3 -> {
                val fa = FirebaseAnalytics.getInstance(context)
                AnalyticsLogger.logEvent(fa, AnalyticsEvent.ON_CLICK_MY_SHOES)
            }
            tabItem.titleRes == R.string.tab_4 -> {
                val fa = FirebaseAnalytics.getInstance(context)
                AnalyticsLogger.logEvent(fa, AnalyticsEvent.ON_CLICK_GROUPS)
            }
            tabItem.titleRes == R.string.tab_7 -> {
                val fa = FirebaseAnalytics.getInstance(context)
                AnalyticsLogger.logEvent(fa, AnalyticsEvent.ON_CLICK_NOTIFY)
            }
        }

        val bundle = Bundle()
        // The back stack is cleared before the new fragment is placed, so a screen pushed from the
        // old tab cannot be popped back over the new one.
        FragmentHelper.clearBackStack(supportFragmentManager)
        showTabFragment(
            supportFragmentManager,
            tabManager.fragments[index],
            tabItem.fragment!!,
            bundle,
            tabItem.tag!!
        )
        // The removal transaction is committed only after showTabFragment has asked FragmentHelper
        // to place the new fragment.
        fragmentTransaction!!.commit()
    }

    private fun logScreenSize() {
        Log.e(TAG, "widthPixels $widthPixels")
        Log.e(TAG, "heightPixels $heightPixels")
    }

    /**
     * Finishes every other tracked activity so this one becomes the only screen, then applies
     * launch hints. If getApp() or its activity list is null, the method returns before any intent
     * or notification handling.
     */
    private fun handleIncomingIntent() {
        //close previous activity
        val app = getApp()
        val activityList = app?.activities ?: return
        for (activity in activityList) {
            if (activity == this) continue
            activity.finish()
        }
        try {
            // Coming from the skip-add-shoes page opens the tab whose fragment is ShoesFragment;
            // any exception during the lookup is only logged, and the current tab stays.
            if (intent.getBooleanExtra("KEY_IS_FROM_SKIP_ADD_SHOES_PAGE", false)) {
                binding.tabhost.currentTab = tabManager.indexOf(ShoesFragment::class.java.canonicalName!!)
            }
        } catch (e: Exception) {
            Logger.d(TAG, "於本頁的 initData() 時有鞋子，非特殊進入")
        }
        try {
            val notificationData = AppPreferences.getNotificationData(context)
            Logger.d(TAG, "取得的通知文字是===>$notificationData")
            if (notificationData.type == "") {
                return
            }
            // A "link" notification only switches to the home tab and leaves the stored data in
            // place. A "text" one is shown as a dialog and then overwritten with a fresh
            // NotificationData, so it is shown once. Other types do nothing.
            if (notificationData.type == "link") {
                binding.tabhost.currentTab = tabManager.indexOf(HomeFragment::class.java.canonicalName!!)
            } else if (notificationData.type == "text") {
                DialogUtils.show(context, notificationData.title, notificationData.content)
                AppPreferences.saveNotificationData(context, NotificationData())
            }
        } catch (e: Exception) {
            Logger.d(TAG, "於本頁的 initData() 時無fireBase傳入資料")
        }
    }

    private fun registerAppListener() {
        // Within this class, this resume callback is the only path that starts the mission loop.
        getApp()?.setMissionListener(object: MissionResumeListener {
            override fun onMissionResume() {
                resumeMissionCheck()
            }
        })
    }

    /**
     * Resetting checkTime extends the checking window even when the loop is already running,
     * because checkMissionTask compares against it on each run; a new loop starts only if none is
     * active.
     */
    private fun resumeMissionCheck() {
        checkTime = DateUtil.now()
        if (!checkingMission) {
            startCheckMission()
        }
    }

    /**
     * Pops the whole back stack at once, attaches the bundle as the target fragment's arguments,
     * and then lets FragmentHelper put the target into android.R.id.tabcontent under the given
     * tag.
     */
    private fun showTabFragment(
        fm: FragmentManager,
        from: Fragment?,
        to: Fragment,
        bundle: Bundle?,
        tag: String
    ) {
        //remove back stack
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        //set data
        if (bundle != null) to.arguments = bundle
        //switch fragment
        FragmentHelper.replaceFragment(
            supportFragmentManager,
            android.R.id.tabcontent,
            null,
            to,
            tag,
            bundle,
            false
        )
    }

    private fun setupDrawer() {
        // Locked closed stops the user from swiping the drawer open; it can still be opened from
        // code, and each opening refreshes the DrawerFragment profile.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // Requires the nav drawer fragment to exist with a created view at this point, otherwise
        // the !! throws. Its width is set to 60% of the screen, e.g. 648 px on a 1080 px wide
        // screen.
        val drawerContent = supportFragmentManager.findFragmentById(R.id.fragment_nav_drawer)!!.view!!
        ViewUtil.setSize(drawerContent, (widthPixels * 0.6).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
                // Respond when the drawer motion state changes
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Respond when the drawer is sliding
            }

            override fun onDrawerOpened(drawerView: View) {
                // Respond when the drawer is opened
                if (supportFragmentManager.findFragmentById(R.id.fragment_nav_drawer) is DrawerFragment) {
                    (supportFragmentManager.findFragmentById(R.id.fragment_nav_drawer) as DrawerFragment).refreshProfile()
                }
            }

            override fun onDrawerClosed(drawerView: View) {
                // Respond when the drawer is closed
            }
        })
    }

    /**
     * Looks the view up on each access instead of going through binding.
     */
    val drawerLayout: DrawerLayout get() = findViewById(R.id.drawer_layout)

    /**
     * Builds the tab bar. The bar takes the full width and 8% of the screen height (about 153 px
     * on a 1920 px screen), then one TabSpec is added for each TabManager tab, in order.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun setupTabs() {
        val tabContent = binding.llTabcontent
        ViewUtil.setSize(tabContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        //setup view size
        ViewUtil.setSize(binding.llTab, ViewGroup.LayoutParams.MATCH_PARENT, (heightPixels * 0.08).toInt())
        ViewUtil.setSize(binding.tabs, widthPixels, ViewGroup.LayoutParams.MATCH_PARENT)

        //build tabs
        tabManager.init()
        tabList = tabManager.tabs

        binding.tabhost.setup()
        for (i in tabList.indices) {
            val tabItem = tabList[i]
            addTab(binding.tabhost, tabItem)
        }

        //setup on tab change listener
        binding.tabhost.currentTab = 1
        binding.tabhost.setOnTabChangedListener(tabChangeListener)
        binding.tabhost.currentTab = 0
        checking = false
    }

    /**
     * Each tab gets an equal share of the screen width; tabList must already be filled, so the
     * count is never zero here.
     */
    private fun addTab(host: TabHost, tabItem: TabItem) {
        //find width
        val tabCount = tabList.size
        val width = widthPixels / tabCount
        val inflater = LayoutInflater.from(this)
        val item = inflater.inflate(R.layout.tab, binding.tabs, false)
        ViewUtil.setSize(item, width, ViewGroup.LayoutParams.MATCH_PARENT)

        //find icon
        val icon = item.findViewById<ImageView>(R.id.iv_tabitem)
        val iconWidth = (width * 0.5).toInt()
        val iconHeight = (heightPixels * 0.04).toInt()
        // The icon is half the tab width wide, and its height is the smaller of that width and 4%
        // of the screen height. With 5 tabs on 1080x1920 the tab is 216 wide, so the icon is 108
        // wide and min(108, 76) = 76 high.
        ViewUtil.setSize(icon, iconWidth, if (iconWidth < iconHeight) iconWidth else iconHeight)
        // A plain icon resource is used first. Otherwise the normal and pressed rounded
        // backgrounds become a state background, and with neither set the icon stays empty.
        if (tabItem.iconRes != 0) {
            ViewUtil.setImage(icon, tabItem.iconRes, tabItem.iconTint)
        } else if (tabItem.normalRes != 0) {
            val drawableNormal = RoundedBackgroundBuilder.createBackground(
                icon, tabItem.normalRes, tabItem.normalAlpha
            )
            val drawablePressed = RoundedBackgroundBuilder.createBackground(
                icon, tabItem.pressedRes, tabItem.pressedAlpha
            )
            ViewUtil.setStateBackgrounds(icon, drawableNormal, drawablePressed)
        }

        //setup label
        val label = item.findViewById<TextView>(R.id.tv_tabitem)
        label.text = resources.getString(tabItem.titleRes)
        ViewUtil.setSize(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ViewUtil.setTextStyle(label, tabItem.textColorRes, tabItem.textStyle)
        ViewUtil.setDrawablePadding(label, 10)

        //set spec
        val spec = host.newTabSpec(if (tabItem.tag == null) "" else tabItem.tag!!)
        spec.setIndicator(item)
        // The content is an empty placeholder View; the real content comes from the fragments that
        // tabChangeListener places.
        spec.setContent { View(baseContext) }
        host.addTab(spec)
    }

    /**
     * Requests update info once. An available flexible update starts the Play update flow with
     * request code 123, and an update already in progress from the developer flow shows the
     * install prompt instead. The install-state listener also shows the prompt once a download
     * finishes.
     */
    private fun registerUpdateListeners() {
        appUpdateManager
            ?.appUpdateInfo
            ?.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager?.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 123)
                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) showUpdateSnackbar()
            }
        appUpdateManager?.registerListener { state: InstallState ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) showUpdateSnackbar()
        }
    }

    /**
     * The install action calls completeUpdate, which applies the downloaded update.
     */
    private fun showUpdateSnackbar() {
        val snackbar = Snackbar.make(
            binding.root, R.string.check_app_update, Snackbar.LENGTH_LONG
        )
        snackbar.setAction(
            R.string.check_app_update_install,
            View.OnClickListener {
                appUpdateManager?.completeUpdate()
            })
        snackbar.show()
    }

    /**
     * The order matters: binding must be set before setupTabs uses its views, and the tabs must
     * exist before handleIncomingIntent picks a tab by index.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tab_drawer)
        logScreenSize()
        setupTabs()
        handleIncomingIntent()
        setupDrawer()
        registerAppListener()
        registerUpdateListeners()
        // The background sync (UpdateJobService) schedules itself from here on.
        MissionServiceHelper.startMissionService(this)
        // the BLE service, kept running by its job (as the older MainActivity starts them); bound as a ServiceListener
        getApp()?.startServices()
    }

    /**
     * These ServiceListener callbacks do nothing in this activity.
     */
    override fun onAttachedRefresh() {}
    override fun onServiceConnected(service: CentralMgrService) {}
    override fun onServiceDisconnected(name: ComponentName) {}

    /**
     * Checked on every start, so coming back with Bluetooth still off shows the dialog again.
     */
    override fun onStart() {
        super.onStart()
        checkBluetoothState()
    }

    private fun checkBluetoothState() {
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // A phone without Bluetooth (no default adapter) is told the same as one with it off.
        if (mBluetoothAdapter?.state != BluetoothAdapter.STATE_ON) DialogUtils.show(
            this, getString(R.string.error_title),
            context.getString(R.string.bluetooth_opened_request)
        )
    }

    /**
     * A BackPressHandler fragment in the tab content is asked first, then the fragment back stack
     * is popped. Only when both are exhausted are the other activities finished and this one
     * closed; if getApp() or its activity list is null, the press does nothing.
     */
    override fun onBackPressed() {
        Log.e(TAG, "onBackPressed")

        val fragment = supportFragmentManager.findFragmentById(android.R.id.tabcontent)
        if (fragment != null && fragment is BackPressHandler && fragment.handleBackPress()) {
            Log.e(TAG, "onBackPressed " + fragment.toString())
        } else {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                //close other activities
                val app = getApp()
                val activityList = app?.activities
                if (activityList != null) {
                    for (activity in activityList) {
                        if (activity == this) continue
                        activity.finish()
                    }
                    super.onBackPressed()
                }
            }
        }
    }

    /*
     * mission checker
     */
    private var checkTime: Long = DateUtil.now()
    /**
     * checkingMission is true from startCheckMission until stopCheckMission; checkTime holds the
     * time of the last resume.
     */
    private var checkingMission = false
    /**
     * Runs checkMissions at once, then reposts itself every checkInterval until more than
     * checkInterval has passed since checkTime. A repost waits at least checkInterval after a run
     * that began no earlier than checkTime, so the second run normally ends the loop unless
     * another resume has moved checkTime forward.
     */
    private val checkMissionTask: Runnable = object : Runnable {
        override fun run() {
            checkMissions()
            if (DateUtil.now() - checkTime > checkInterval) {
                stopCheckMission()
            } else {
                getHandler().postDelayed(this, checkInterval)
            }
        }
    }

    /**
     * Created lazily, on first use by registerUpdateListeners.
     */
    private val appUpdateManager: AppUpdateManager? by lazy {
        AppUpdateManagerFactory.create(this)
    }

    private fun startCheckMission() {
        Logger.info(TAG, "startCheckMission")
        checkingMission = true
        // Removing pending runs first keeps a single chain of checkMissionTask, even if start is
        // called while one is queued.
        getHandler().removeCallbacks(checkMissionTask)
        getHandler().post(checkMissionTask)
    }

    private fun stopCheckMission() {
        Logger.info(TAG, "stopCheckMission")
        getHandler().removeCallbacks(checkMissionTask)
        checkingMission = false
    }

    /**
     * Scans every mission, stores a record for each due occurrence, and then notifies. The
     * database work runs on the thread of the handler returned by getHandler().
     */
    private fun checkMissions() {
        Logger.info(TAG, "checkMission start")
        val db = AppDatabase.getDatabase(context)
        val dao = db.missionDao()
        val recordDao = db.recordDao()
        val totalList = dao.allMissions
        val triggeredMissions = mutableListOf<Mission>()
        val triggeredRecords = mutableListOf<MissionRecord>()
        for (mission in totalList) {
            // Weekly missions are tested at seven instants: now, then the start of the previous
            // day, then each further step back of DateUtil.dayMillis(). With day-length steps, on
            // Wednesday at 14:30 it tests Wednesday 14:30, Tuesday 00:00, Monday 00:00 and so on,
            // back to the previous Thursday at 00:00.
            if (mission.type == Mission.WEEKLY) {  //week
                var time = DateUtil.now()
                for (i in 0..6) {
                    // Truncating only when i == 1 keeps the first check at the exact current time;
                    // midnight is taken in the default time zone of Calendar.
                    if (i == 1) {
                        val cal = Calendar.getInstance()
                        cal.timeInMillis = time
                        cal[Calendar.HOUR_OF_DAY] = 0
                        cal[Calendar.MINUTE] = 0
                        cal[Calendar.SECOND] = 0
                        cal[Calendar.MILLISECOND] = 0
                        time = cal.timeInMillis
                    }
                    if (i > 0) time -= DateUtil.dayMillis()
                    // A mission due at several of these instants is added to triggeredMissions
                    // once per hit; a record is stored only when the factory returns one.
                    if(MissionChecker.isDue(mission, context, time)) {
                        triggeredMissions.add(mission)
                        val record = MissionRecordFactory.create(recordDao, context, mission.id, time, 0)
                        if (record != null) {
                            recordDao.insert(record)
                            triggeredRecords.add(record)
                        }
                    }
                }
            } else if (mission.type == Mission.INSTANT) { //instant
                // Instant missions are checked once, against the current time.
                val time = DateUtil.now()
                if(MissionChecker.isDueNow(mission, context)) {
                    triggeredMissions.add(mission)
                    val record = MissionRecordFactory.create(recordDao, context, mission.id, time, 0)
                    if (record != null) {
                        recordDao.insert(record)
                        triggeredRecords.add(record)
                    }
                }
            }
        }
        // Nothing is started or sent when no record was created, even if some missions were due.
        if(triggeredRecords.size > 0) {
            MissionServiceHelper.startMissionService(context)

            val worker = getCentralMgrService()
            // With a service present but disconnected, each record sends a Traq request built from
            // the first triggered mission with the same id. A null notifyFlag counts as enabled,
            // and only 0 suppresses the send. A missing service, or a connected one, goes to the
            // listener branch.
            if (worker != null && !worker.isConnected()) { //notify with traq sender

                for (record in triggeredRecords) {
                    val missions = mutableListOf<Mission>()
                    for (mission in triggeredMissions) if (mission.id == record.missionId) missions.add(mission)
                    if (missions.size > 0) {
                        val notifyFlag = missions[0].notifyFlag
                        if (notifyFlag == null || notifyFlag != 0) {
                            val traqRequest = TraqRequest(missions[0].traqId, missions[0].traqKey)
                            TraqNotifier.send(context, traqRequest, "TRAQ_from_Mission")
                        }
                    }
                }
            } else { //notify with animation
                // The current activity and the current fragment are each told separately if they
                // implement MissionListener, so both get the same record list.
                if (getApp()?.currentActivity is MissionListener)
                    (getApp()?.currentActivity as? MissionListener)?.onMissionsChanged(triggeredRecords)
                if (getApp()?.currentFragment is MissionListener)
                    (getApp()?.currentFragment as? MissionListener)?.onMissionsChanged(triggeredRecords)
            }
        }
        Logger.info(TAG, "checkMission end")
    }
}
