/*
 * Lets the user pick a nearby scanned shoe to add. The bound scan service feeds its device list
 * into onScanListUpdate, which queues new macs and refreshes the RecyclerView. Meanwhile a looping
 * runnable on a private handler thread posts the queued macs to the API and stores the returned
 * shoe records. The adapter sorts rows by signal strength, names a row from a matching API record,
 * and on click opens the select page with the catalogue model found in the local database. The
 * query loop starts in onResume only for a logged-in user and stops in onPause, and a successful
 * result from the select page closes this page with RESULT_OK.
 */
package project.main.tab.shoes

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.daldazo.smartcube.bleutils.CentralMgrService
import com.daldazo.smartcube.bleutils.ShoeDevice
import com.daldazo.smartcube.bleutils.ScanDevice
import com.daldazo.smartcube.database.AppDatabase
import com.daldazo.smartcube.database.CategoryModelEntity
import com.daldazo.smartcube.databinding.ActivityScanBinding
import com.daldazo.smartcube.databinding.AdapterScanBinding
import com.daldazo.smartcube.tools.Logger
import com.system.gyro.shoesTest.R

import java.util.Collections
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

import project.main.TabDrawerActivity
import project.main.base.BaseActivity
import project.main.base.BaseAdapter
import project.main.api.RetrofitClient
import project.main.api.model.ShoeListResponse
import project.main.api.model.ShoeListResponse.ShoeItem
import project.main.tab.listener.ScanListener
import project.main.tab.listener.ScanPage
import project.main.tab.listener.ServiceListener

import tools.dialog.ConfirmDialog
import tools.dialog.DialogUtils

import util.AppPreferences
import util.DateUtil
import util.ScreenUtil
import util.ViewUtil

/**
 * Serves as ScanPage, ScanListener and ServiceListener: service events arrive in
 * onServiceConnected and onScanListUpdate, while the per-object, per-value and refresh callbacks
 * are left empty on this page.
 */
class AddShoesScanActivity : BaseActivity(), ScanPage, ScanListener, ServiceListener {
    private lateinit var mBinding: ActivityScanBinding
    /**
     * Read from the launching intent. When true, Close is shown, Skip is hidden and back leaves
     * the page; when false, Skip is shown and back is swallowed.
     */
    private var scanBeforeHaveData = false
    private val screenWidth by lazy {
        ScreenUtil.screenWidth(activity)
    }
    private val screenHeight by lazy {
        ScreenUtil.screenHeight(activity)
    }
    private val scanAdapter by lazy {
        ScanAdapter()
    }
    /**
     * Handed to the base class through handlerThread. It is started only inside the lazy
     * otherHandler, so the thread starts the first time handler is used.
     */
    private val otherHandlerThread = HandlerThread(AddShoesScanActivity::class.java.simpleName + "_otherHandlerThread")
    override val handlerThread: HandlerThread
        get() = otherHandlerThread
    private val activity: Activity = this@AddShoesScanActivity
    private val context: Context = this@AddShoesScanActivity
    private val otherHandler by lazy {
        handlerThread.start()
        Handler(handlerThread.looper)
    }
    /**
     * Every post in this class goes to this background looper, so a posted runnable must switch to
     * the UI thread before touching views, as showHintRunnable does.
     */
    override fun getHandler(): Handler = otherHandler

    /**
     * Scan mode that always counts as a match in onBindItem, besides the mode stored in
     * AppPreferences.
     */
    private val defaultScanMode = 1
    /**
     * Delay between API queries is twice the one-second unit from DateUtil; hintDelay is five of
     * that unit before the scanning hint appears.
     */
    private val queryInterval = DateUtil.oneSecondMillis() * 2
    private val hintDelay = DateUtil.oneSecondMillis() * 5

    /**
     * Every mac queued for the API, one entry per mac; entries are only ever added, never removed,
     * while the page lives. The UI thread adds while the handler thread reads it, so each read
     * goes over a snapshot.
     */
    private val scanMacList = CopyOnWriteArrayList<ScanDevice>()
    /**
     * The API's latest shoe records, replaced whole on each successful query and touched only on
     * the UI thread; onScanListUpdate reads it to skip known macs, and onBindItem reads it to name
     * rows.
     */
    private val shoeCheckList: ArrayList<ShoeItem> = ArrayList()
    private val scanRunnable by lazy { ScanRunnable() }
    /** Between onResume and onPause: the query loop runs on. */
    @Volatile private var scanLoopOn = false
    /**
     * Runs on the background handler, so it switches to the UI thread before showing the hint; it
     * is posted only from checkBluetoothEnabled and DismissClickListener.
     */
    private val showHintRunnable by lazy { Runnable {
        activity.runOnUiThread {
            Logger.d(TAG,"現在要打開HintMessage了！")
            mBinding.llScaningHintMessage.visibility = View.VISIBLE
        }
    } }

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private var permissionRequestCode = 9527
    private var locationPermissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    private fun checkBluetoothEnabled() {
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // A phone without Bluetooth (no default adapter) is told the same as one with it off.
        if (mBluetoothAdapter?.getState() != BluetoothAdapter.STATE_ON) {
            val dialog = ConfirmDialog(context)
            dialog.setTitle(dialog.context.getString(R.string.error_title))
            dialog.setMessage(dialog.context.getString(R.string.bluetooth_opened_request))
            // Hiding the left button leaves a single button, whose listener both dismisses the
            // dialog and starts the hint timer.
            dialog.dialogBinding.btnLift.visibility = View.GONE
            dialog.dialogBinding.btnRight.text = dialog.context.getString(R.string.ok)
            dialog.dialogBinding.btnRight.setOnClickListener(DismissClickListener(dialog, this@AddShoesScanActivity))
            dialog.show()
        } else {
            // With Bluetooth on, the hint becomes visible hintDelay later whether or not any
            // devices have appeared by then.
            handler.postDelayed(showHintRunnable, hintDelay)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mBinding must be set before any other step, since every later step writes through it.
        mBinding = DataBindingUtil.setContentView(activity, R.layout.activity_scan)
        mBinding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        // Must come before setupTextSizes, which picks Close or Skip from the scanBeforeHaveData
        // value read here; this call also runs the Bluetooth check.
        readIntentExtras()
        setupTextSizes()

        bindClickListeners()

        // Runs last: fills the list at once from whatever the service already holds, before any
        // listener callback arrives.
        setupRecyclerView()
    }

    private fun bindClickListeners() {
        // Back and close both go through onBackPressed, so they do nothing unless
        // scanBeforeHaveData is true.
        mBinding.ivBack.setOnClickListener { onBackPressed() }
        mBinding.ivClose.setOnClickListener { onBackPressed() }
        // Skip leaves for the tab page with a flag telling it the shoe step was skipped.
        mBinding.tvSkip.setOnClickListener {
            goToMain()
        }
    }

    private fun goToMain() {
        val intent = Intent(activity, TabDrawerActivity::class.java)
        intent.putExtra("KEY_IS_FROM_SKIP_ADD_SHOES_PAGE", true)
        startActivity(intent)
        // finish goes through the override below, so the page slides down as it closes.
        activity.finish()
    }

    private fun readIntentExtras() {
        val bundle = intent.extras

        if (bundle != null) {
            try {
                // A missing key reads as false, the same result as having no extras at all.
                scanBeforeHaveData = bundle.getBoolean("KEY_SCAN_BEFORE_HAVE_DATA")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        checkBluetoothEnabled()
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            // Ignores the inconsistency crash that can happen while the list is refreshed during layout
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
        mBinding.rvScan.layoutManager = linearLayoutManager
        val divider = DividerItemDecoration(context, linearLayoutManager.orientation)
        divider.setDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.default_divider)))
        mBinding.rvScan.addItemDecoration(divider)
        mBinding.rvScan.adapter = scanAdapter
        // Falls back to empty lists when no app or service is available yet, which leaves the
        // scanning indicator visible.
        val scanMacDataList: List<ScanDevice> = app?.centralMgrService?.availsList ?: ArrayList()
        val availableAPIMacDataList: List<ShoeDevice> = app?.centralMgrService?.deviceList ?: ArrayList()
        onScanListUpdate(scanMacDataList, availableAPIMacDataList)
    }

    override fun onAttachedRefresh() {}

    /** The bound service tells of every change of its scan list. */
    override fun onServiceConnected(service: CentralMgrService) {
        // Each change is posted to the UI thread and dropped if the page has been destroyed by
        // then; the event name itself is not used.
        service.listener = object : CentralMgrService.Listener {
            override fun onListChange(event: String) {
                runOnUiThread { if (!isDestroyed) onScanListUpdate(service.availsList, service.deviceList) }
            }
        }
        // Pulls the current lists right away, so the page does not wait for the first change
        // event.
        onScanListUpdate(service.availsList, service.deviceList)
        // a shoe is added before the tabs start the service (onboarding): it must run to scan
        app?.startServices()
    }

    override fun onServiceDisconnected(name: ComponentName) {}

    override fun onScanObjectUpdate(
        position: Int,
        scanObject: ScanDevice
    ) {
    }

    private fun setupTextSizes() {
        // The title takes a pixel dimension resource, while the other texts get fixed numbers
        // through ViewUtil.
        val size = context.resources.getDimensionPixelSize(R.dimen.title_size)
        ViewUtil.setTextSize(mBinding.tvTitle, size)
        ViewUtil.setTextSize(mBinding.tvHintMessage, 14)
        ViewUtil.setTextSize(mBinding.tvInScaning, 16)
        ViewUtil.setTextSize(mBinding.tvScaningHintMessageTitle, 18)
        ViewUtil.setTextSize(mBinding.tvScaningHintMessage, 14)

        // INVISIBLE keeps the hint's space in the layout until showHintRunnable reveals it.
        mBinding.llScaningHintMessage.visibility = View.INVISIBLE

        if (scanBeforeHaveData) {
            mBinding.ivClose.visibility = View.VISIBLE
            mBinding.tvSkip.visibility = View.GONE
        } else {
            mBinding.tvSkip.visibility = View.VISIBLE
            mBinding.ivClose.visibility = View.GONE
        }
    }


    private fun startScanLoop() {
        // The loop starts only when loginStatus is 1; otherwise resuming leaves it off and no macs
        // are ever sent.
        if (AppPreferences.getUserInfo(context).loginStatus == 1) {
            Logger.d(TAG, "開始執行送API取得mac資料執行緒")
            scanLoopOn = true
            // The first query runs immediately on the handler thread; later runs come from repost.
            handler.post(scanRunnable)
        }
    }

    private fun stopScanLoop() {
        // Removes pending posts only; a run already executing on the handler thread still
        // finishes, and then stops.
        scanLoopOn = false
        handler.removeCallbacks(scanRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Stopping here means no new API call starts while the page is in the background; onResume
        // starts the loop again.
        stopScanLoop()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the slide-down animation applies to every close, whether
        // from back, skip or an OK result.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down)
    }

    override fun onBackPressed() {
        // Without existing data, back is swallowed: the user can leave only by skipping or by
        // adding a shoe.
        if(scanBeforeHaveData)
        super.onBackPressed()
    }


    override fun onResume() {
        super.onResume()
        // Each resume posts a fresh run; repost removes any duplicate so only one loop continues.
        startScanLoop()
    }


    /**
     * Nested rather than inner, so it holds the activity explicitly. A click starts the same hint
     * timer as the Bluetooth-on branch, then closes the dialog.
     */
    private class DismissClickListener(private val dialog: ConfirmDialog, private val activity: AddShoesScanActivity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            activity.handler.postDelayed(activity.showHintRunnable, activity.hintDelay)
            dialog.dialog.dismiss()
        }
    }


    fun requestScanPermissions() {
        var allAccepted = false
        // Only the result of the last permission in the list is kept
        locationPermissions.forEach { p ->
            allAccepted = ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_DENIED
        }
        if (!allAccepted) {
            // Asks for both location permissions together whenever the check fails.
            ActivityCompat.requestPermissions(this, locationPermissions, permissionRequestCode)
        }
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, so coming back to the page repeats the request if permission is
        // still missing.
        requestScanPermissions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // True when the last result was denied
        var grantAll = false
        grantResults.forEach {
            grantAll = it == PackageManager.PERMISSION_DENIED
        }
        Logger.info(TAG, "grantAll $grantAll")
        Logger.info(TAG, "requestCode $requestCode")
        // When the last result is not a denial and the code matches, the service re-checks its
        // permission state. An empty grantResults also leaves grantAll false and reaches this
        // call.
        if (!grantAll && requestCode == permissionRequestCode) {
            app?.centralMgrService?.also {
                it.checkPermission()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d(TAG, "進入ActivityResult了！此時的RequestCode是===>$requestCode ,,, resultCode是===> $resultCode")
        // 309 is the code onItemClick uses to open the select page; an OK from that page passes
        // RESULT_OK up and closes this page too.
        if (requestCode == 309 && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    override fun onScanListUpdate(scanList: List<ScanDevice>, shoeList: List<ShoeDevice>) {
        // Only devices not yet known from the API are queued for the next request
        val filteredResults = scanList
            .filter { scanResult ->
                shoeCheckList.none {
                    scanResult.mac == it.mac
                }
            }

        // A mac is queued once and stays queued. For example, with scanList A,B, shoeCheckList
        // holding A and scanMacList holding B, nothing is added: A is already known and B is
        // already queued.
        filteredResults.forEach { scanResult ->
            if (!(scanMacList.map { it.mac }.contains(scanResult.mac))) {
                scanMacList.add(scanResult)
            }
        }
        // The scanning indicator shows only while the scan list is empty.
        if (scanList.isNotEmpty()) {
            mBinding.clInScaning.visibility = View.GONE
        } else {
            mBinding.clInScaning.visibility = View.VISIBLE
        }
        // The adapter gets the full scan list, known and unknown devices alike; filterItems orders
        // it by signal.
        scanAdapter.setItems(scanList)
    }

    override fun onScanValueChanged(label: String, value: Any, scanObject: ScanDevice) {
    }

    // Sends the scanned mac addresses to the API and repeats while the page is open
    private inner class ScanRunnable : Runnable {
        /**
         * Holds the last response body; the UI-thread block posted below reads it.
         */
        private var shoeListResponse: ShoeListResponse? = null

        override fun run() {
            // Catalogue sync runs first on this thread when the stored sync time is 0, so
            // findCategoryModel has data to search.
            if (AppPreferences.getLastShoeSync(context) == 0L) syncCatalogue()
            // Nothing has been queued yet, so no request is sent; the loop just tries again after
            // queryInterval.
            if (scanMacList.size == 0) {
                repost()
                return
            }
            // The body sent is {"mac":[...]} with every queued mac, including macs that earlier
            // runs already sent.
            val macJson = JsonObject()
            val macJsonArray = JsonArray()
            scanMacList.forEach {
                macJsonArray.add(it.mac)
            }
            macJson.add("mac", macJsonArray)
            Logger.d(TAG, "送出前的macJsonArray是===>$macJson")
            try {
                // execute() blocks until the call returns, which is why this runs on the handler
                // thread and not the UI thread.
                val response = RetrofitClient.getApi(context)
                    .queryShoesByMac(AppPreferences.getToken(context), macJson).execute()
                shoeListResponse = response.body()
                if (response.isSuccessful) {
                    Logger.d(TAG, "連線成功，取到的資料是===>${response.body()}")
                    // The list is swapped on the UI thread, where onBindItem and onScanListUpdate
                    // read it, and the notify re-binds every row so known macs show their names.
                    activity.runOnUiThread {
                        if (shoeListResponse?.shoeList != null) {
                            shoeCheckList.clear()
                            shoeCheckList.addAll(shoeListResponse!!.shoeList)
                            // sort() uses ShoeItem's own ordering. Because onBindItem keeps the
                            // last match, this order decides which record names a row when one mac
                            // has several records.
                            shoeCheckList.sort()
                            scanAdapter.notifyDataSetChanged()
                        }
                    }
                    // A finishing page does not schedule another run.
                    if (!isFinishing) {
                        repost()
                    }
                } else {
                    Logger.d(TAG, "連線錯誤，取得之errorBody為===>${response.errorBody()?.string()}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Runs again after queryInterval while the page is resumed: a pause during a run ends the
         * loop, and a run that onResume posted meanwhile is replaced, so one loop runs.
         */
        private fun repost() {
            if (!scanLoopOn) return
            handler.removeCallbacks(this)
            handler.postDelayed(this, queryInterval)
        }
    }


    /** The server's shoe catalogue replaces the stored one, once a session: the shoes the scan finds are looked up in it. */
    private fun syncCatalogue() {
        try {
            // A null body leaves the stored catalogue and the sync time untouched, so a later run
            // tries again.
            val catalogue = RetrofitClient.getApi(context).getShoeCatalogue(AppPreferences.getToken(context)).execute().body() ?: return
            val db = AppDatabase.getDatabase(context)
            // Each table is emptied before its insert so it holds only the latest response. The
            // sync time is written last, so an exception partway through leaves it unset.
            db.shoeDao().deleteAll()
            db.shoeDao().insert(catalogue.shoes)
            db.categoryModelDao().deleteAll()
            db.categoryModelDao().insert(catalogue.models)
            AppPreferences.setLastShoeSync(context, DateUtil.now())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rows come from the scan list; the outer shoeCheckList supplies names, and apiMap keeps
     * matched records for click handling.
     */
    inner class ScanAdapter : BaseAdapter<ScanDevice>(context, R.layout.adapter_scan) {
        /**
         * Holds one spring animator per mac, reused while it is still running.
         */
        private val animatorMap = HashMap<String?, SpringAnimation>()
        /**
         * Scratch value for onBindItem: the match loop sets it, the method reads it, and it is
         * reset to -1 before the method returns.
         */
        private var addedShoesIndex = -1
        /**
         * Maps a mac to the API record last bound for it. onBindItem adds entries and clicks read
         * them, so a row must have been bound with a match for its click to carry API data.
         */
        private var apiMap: TreeMap<String?, ShoeItem> = TreeMap()
        override fun initViewHolder(
            viewHolder: BaseAdapter<ScanDevice>.ViewHolder
        ) {
            val binding = viewHolder.binding as AdapterScanBinding
            ViewUtil.setTextSize(binding.tvName, 16)
            ViewUtil.setTextColors(binding.tvName, R.color.black, R.color.txt_gray2)
        }

        inner class RssiComparator : Comparator<ScanDevice> {
            override fun compare(x: ScanDevice, y: ScanDevice): Int {
                // The reversed arguments put the strongest signal first: rssi -50 sorts before
                // -70.
                return compareValues(y.rssi, x.rssi)
            }

        }

        override fun filterItems(
            constraint: CharSequence,
            list: ArrayList<ScanDevice>
        ): ArrayList<ScanDevice> {
            // The constraint is ignored; the list is sorted in place and the same list is
            // returned.
            if (list.size > 1) {
                Collections.sort(list, RssiComparator())
            }
            return list
        }

        override fun onBindItem(
            viewHolder: BaseAdapter<ScanDevice>.ViewHolder,
            position: Int,
            data: ScanDevice
        ) {
            val binding = viewHolder.binding as AdapterScanBinding

            // The user's stored scan mode, read again on every bind.
            val scanModePreSetting = (AppPreferences.getScanMode(context)).toInt()
            for (listIndex in 0 until shoeCheckList.size) {
                // A record matches when its mac equals the row's and its mode is defaultScanMode
                // or the stored mode, and the loop keeps the last match. For example, records (X,
                // mode 1) at index 0 and (X, mode 3) at index 2, with stored mode 3, give index 2.
                if ( data.mac == shoeCheckList.get(listIndex).mac&&shoeCheckList.get(listIndex).mode == defaultScanMode ||
                    data.mac == shoeCheckList.get(listIndex).mac&&shoeCheckList.get(listIndex).mode == scanModePreSetting){
                    addedShoesIndex = listIndex
                }

            }

            if (addedShoesIndex == -1) {
                binding.tvName.text = data.name
            } else {
                val shoeItem = shoeCheckList.get(addedShoesIndex)
                // An empty nickname falls back to the record's name.
                binding.tvName.text = if (shoeItem.nickname != "") shoeItem.nickname else shoeItem.name
                apiMap.put(shoeItem.mac, shoeItem)
            }
            // Reset so the next bind starts without a match.
            addedShoesIndex = -1

            // Signal icon by rssi strength
            val types = intArrayOf(
                R.drawable.ic_signal_1,
                R.drawable.ic_signal_2,
                R.drawable.ic_signal_3,
                R.drawable.ic_signal_4
            )
            // Examples: -85 (and anything weaker) gives the first icon, -75 the second, -65 the
            // third; -59 and above give the fourth.
            val type = if (data.rssi <= -80) types[0] else if (data.rssi in -79..-70) types[1] else if (data.rssi in -69..-60) types[2] else types[3]
            binding.ivSignal.setImageResource(type)

            // A swinging device shakes its name: a spring pulls translationX back to 0 from a
            // start velocity of 500, and the damping ratio of 0.2 makes it overshoot and oscillate
            // before it settles.
            if (data.isSwing) {
                var anim: SpringAnimation? = animatorMap[(data.mac)]
                // A new animator replaces the stored one when none exists or when it is not
                // running.
                if (anim == null || !anim.isRunning) {
                    anim = SpringAnimation(binding.tvName, DynamicAnimation.TRANSLATION_X)
                    animatorMap[data.mac] = anim
                    val spring = SpringForce(0F)
                    spring.setDampingRatio(0.2F)
                    spring.setStiffness(200F)
                    anim.setSpring(spring)
                    anim.setStartVelocity(500f)
                    anim.start()
                }
            } else {
                val anim = animatorMap[(data.mac)]
                // cancel() is called only when an animator exists and is running.
                if (anim != null && anim.isRunning) anim.cancel()
            }
        }

        override fun onItemClick(
            view: View,
            position: Int,
            data: ScanDevice
        ): Boolean {
            // A shoe already saved locally cannot be added again: a matching mac shows an error
            // and returns false.
            val myShoes = AppDatabase.getDatabase(context).myShoeDao().getAll()

            myShoes.filter { it.mac == data.mac
            }.let {
                if (!it.isNullOrEmpty()) {
                    DialogUtils.show(context,
                        context.getString(R.string.error_title),
                        context.getString(R.string.my_shoe_add_exist_error_message)
                    )
                    return false
                }
                Logger.d(TAG, "現在所有由API取得的mac資料是===>$apiMap")
                val intent = Intent()
                intent.setClass(context, AddShoesSelectActivity::class.java)
                val bundle = Bundle()
                bundle.putString("KEY_SCAN_MAC", data.mac)
                // When an API record is bound for this mac, its catalogue model is looked up so
                // the select page receives it.
                if (apiMap.get(data.mac) != null) {
                    Logger.d(TAG, "點擊前有在API搜尋到資料，現在要將${apiMap.get(data.mac)}轉為DataBase的資料並放入bundle！")
                    val shoeItem = apiMap.get(data.mac)!!
                    val categoryModelEntity = findCategoryModel(shoeItem)
                    // When the model is not found, the error dialog gets a callback that opens the
                    // select page with only the mac in the bundle; false is returned without
                    // waiting for that callback.
                    if (categoryModelEntity == null) {
                        DialogUtils.show(
                            context,
                            context.getString(R.string.error_title),
                            context.getString(R.string.my_shoe_add_could_not_find_this_shoe_at_database)
                        ) {
                            intent.putExtra("KEY_BUNDLE", bundle)
                            activity.startActivityForResult(intent, 309)
                            activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up)
                        }
                        return false
                    }
                    shoeItem.let {
                        // Size, the page flag and the model are added only in this branch, so an
                        // unknown mac sends the mac alone.
                        bundle.putString("KEY_SIZE_FROM_SCAN", it.size)
                        bundle.putBoolean("KEY_SCAN_BEFORE_HAVE_DATA", scanBeforeHaveData)
                        bundle.putSerializable("KEY_GET_DATA_FROME_API", categoryModelEntity)
                    }
                }

                intent.putExtra("KEY_BUNDLE", bundle)
                // Started with 309 so onActivityResult can close this page once the shoe is added.
                activity.startActivityForResult(intent, 309)
                activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up)
                return true
            }
        }

        /**
         * Makes two lookups in the synced catalogue: shoeId to shoe, then the shoe's
         * categoryModelId to the first matching model. Returns null when either lookup finds
         * nothing.
         */
        private fun findCategoryModel(shoeItem: ShoeItem): CategoryModelEntity? {
            val queryShoesEntity = AppDatabase.getDatabase(context).shoeDao().findById(shoeItem.shoeId)
            if (queryShoesEntity != null) {
                val queryCategoryModelEntity = AppDatabase.getDatabase(context).categoryModelDao()
                    .findByModelId(queryShoesEntity.categoryModelId)
                if (queryCategoryModelEntity.isNotEmpty() )return queryCategoryModelEntity.get(
                    0
                )
            }
            return null
        }

        override fun onItemLongClick(
            view: View,
            position: Int,
            data: ScanDevice
        ): Boolean {
            // Long clicks are not handled.
            return false
        }
    }


}
