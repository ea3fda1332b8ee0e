/*
 * Builds the side-drawer menu: profile header, menu rows, a version label and a hidden debug row.
 * onCreateView inflates the data-binding layout into mBinding, and onActivityCreated then logs the
 * arguments, styles the views and wires the click listeners, so every method reading mBinding
 * needs onCreateView to have run first. Menu rows open the profile or settings screens, show
 * placeholder toasts, or open a logout confirmation whose buttons use DismissClickListener and
 * LogoutClickListener. Rapid taps on the version label reveal the debug row, which adds a
 * DebugFragment to the tab content and hides itself again.
 */
package project.main.tab

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.daldazo.smartcube.databinding.FragmentDrawerBinding
import com.system.gyro.shoesTest.R
import project.main.SplashActivity
import project.main.TabDrawerActivity
import project.main.base.BaseFragment
import project.main.FragmentHelper
import project.main.login.ProfileActivity
import project.main.setting.SettingActivity
import util.AppPreferences
import util.RoundedBackgroundBuilder
import util.ScreenUtil
import util.setTextSize
import tools.dialog.ConfirmDialog

class DrawerFragment : BaseFragment() {
    private lateinit var mBinding: FragmentDrawerBinding

    private val navBarHeight by lazy { ScreenUtil.navBarHeight(activity!!) }
    private val statusBarHeight by lazy { ScreenUtil.statusBarHeight(activity!!) }

    /**
     * Clicking the version label this many times within a second reveals the debug option
     */
    private val clickThreshold = 5
    /**
     * Holds the most recent tap times in uptime milliseconds, oldest at index 0. It starts all
     * zero and is zeroed again when the debug screen opens, so another full series of taps is
     * needed.
     */
    private var clickTimestamps = LongArray(clickThreshold)

    /**
     * Glide request options
     */
    private val glideRequestOptions by lazy {
        // Center-crops the photo and then cuts it into a circle; a failed load shows the
        // change-photo drawable instead.
        RequestOptions()
            .transform(MultiTransformation(CenterCrop(), CircleCrop()))
            .priority(Priority.NORMAL)
            .error(R.drawable.ic_btn_change_photo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_drawer, container, false)
        return mBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        logBundleExtras()
        setupViews()
        setClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Results other than RESULT_OK are ignored for every request code.
            when (requestCode) {
                // the settings screen asks for a restart from the splash screen
                119 -> {
                    startActivity(Intent(activity, SplashActivity::class.java))
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Re-reads the stored profile and redraws the photo and name, hiding the debug row again. It
     * touches mBinding, so it may only be called after onCreateView.
     */
    fun refreshProfile() {
        // dev switch
        mBinding.clDebug.visibility = View.GONE

        // A photo url equal to the empty string leaves the current image in place.
        AppPreferences.getProfile(context!!)?.photo.let { url ->
            if(url != "") {
                Glide.with(context!!)
                    .load(url)
                    .apply(glideRequestOptions)
                    .into(mBinding.ivProfilePhoto)
            }
        }
        // With no stored profile the text becomes null, whereas setupViews falls back to "".
        mBinding.tvSettingsProfileName.text = AppPreferences.getProfile(context!!)?.name
    }

    private fun setupViews() {
        mBinding.tvAppSetting.setTextSize(14)
        mBinding.tvHelpSupport.setTextSize(14)
        mBinding.tvTermsService.setTextSize(14)
        mBinding.tvPrivacyPolicy.setTextSize(14)
        mBinding.tvLogOut.setTextSize(14)
        mBinding.tvDebug.setTextSize(14)

        mBinding.clDebug.visibility = View.GONE

        mBinding.tvVersion.setTextSize(12)
        // The two trailing values fill the placeholders of the drawer_version_code format string
        // in order.
        mBinding.tvVersion.text =
            String.format(
                context!!.getString(R.string.drawer_version_code),
                "5.0.62",
                272
            )
        val name = AppPreferences.getProfile(context!!)?.name ?: ""

        mBinding.tvSettingsProfileName.text = name
        mBinding.tvSettingsProfileName.setTextSize(18)

        mBinding.ivProfilePhoto.background = RoundedBackgroundBuilder.build(
            context!!,
            100, 100, 100, 100,
            R.color.gray,
            0,
            0
        )
    }

    private fun setClickListeners() {
        mBinding.myProfile.setOnClickListener { openProfile() }
        mBinding.settings.setOnClickListener { openSettings() }
        mBinding.myShoes.setOnClickListener { showMyShoesComingSoon() }
        mBinding.help.setOnClickListener { showHelpComingSoon() }
        mBinding.privacy.setOnClickListener { showPrivacyComingSoon() }
        mBinding.tvVersion.setOnClickListener {

            // Shifts every timestamp one slot left, dropping the oldest, so the newest tap can go
            // into the last slot.
            System.arraycopy(
                clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.size - 1
            )
            clickTimestamps[clickTimestamps.size - 1] = SystemClock.uptimeMillis()

            // True when the fifth-latest tap is at most 1000 ms older than this one. For example,
            // taps at 50000, 50200, 50400, 50600 and 50800 give 50000 >= 49800, so the row
            // appears. If the first tap was at 49700, then 49700 < 49800 and nothing happens.
            if (clickTimestamps[0] >= (clickTimestamps[clickTimestamps.size - 1] - 1000)) {
                Toast.makeText(context, "$clickThreshold 連擊，開啟debug選項。", Toast.LENGTH_SHORT).show()
                mBinding.clDebug.visibility = View.VISIBLE
            }
        }
        mBinding.logout.setOnClickListener { showLogoutDialog() }
        mBinding.clDebug.setOnClickListener { showDebugFragment() }
    }
    private fun openProfile() {
            val intent = Intent(activity, ProfileActivity::class.java)
            intent.putExtra("BUNDLE_KEY_STATUS", 1)
            startActivity(intent)
            closeTabDrawer()
            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_lift)
    }
    private fun openSettings() {
        // Launched for a result with code 119, the only request code onActivityResult acts on.
        startActivityForResult(
            Intent(
                context!!,
                SettingActivity::class.java
            ), 119
        )
        closeTabDrawer()
    }
    private fun closeTabDrawer() {
        // Does nothing when the fragment is hosted by any other activity.
        if (activity is TabDrawerActivity) (activity as TabDrawerActivity).drawerLayout.closeDrawers()
    }
    private fun showMyShoesComingSoon() {
        Toast.makeText(context, context?.getString(R.string.drawer_coming_soon), Toast.LENGTH_SHORT).show()
    }
    private fun showPrivacyComingSoon() {
        Toast.makeText(context, context?.getString(R.string.drawer_coming_soon), Toast.LENGTH_SHORT).show()
    }
    private fun showHelpComingSoon() {
        Toast.makeText(context, context?.getString(R.string.drawer_coming_soon), Toast.LENGTH_SHORT).show()
    }
    private fun showLogoutDialog() {
        val confirmDialog = ConfirmDialog(context!!)
        confirmDialog.setTitle(confirmDialog.context.getString(R.string.drawer_log_out_confirm_title))
        confirmDialog.setMessage(confirmDialog.context.getString(R.string.drawer_log_out_confirm_message))

        confirmDialog.dialogBinding.btnLift.text = confirmDialog.context.getString(R.string.cancel)
        confirmDialog.dialogBinding.btnLift.setOnClickListener(DismissClickListener(confirmDialog = confirmDialog))

        confirmDialog.dialogBinding.btnRight.text = confirmDialog.context.getString(R.string.ok)
        // The fragment is passed so the logout handler can reach its activity, central service and
        // app object while clearing state.
        confirmDialog.dialogBinding.btnRight.setOnClickListener(LogoutClickListener(confirmDialog = confirmDialog,this) )

        confirmDialog.show()
    }
    private fun showDebugFragment() {
        // Skips adding a second DebugFragment when one is already current. The row is hidden and
        // the drawer closed either way.
        if ((activity as TabDrawerActivity).currentFragment !is DebugFragment) {
            // Zeroes the tap history so reopening the debug row needs a fresh run of quick taps.
            clickTimestamps = LongArray(clickThreshold)
            val transaction = fragmentManager!!.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_lift,
                R.anim.slide_in_lift,
                R.anim.slide_out_right
            )
            // Places the new DebugFragment in the tabcontent container, using the custom
            // animations set above.
            FragmentHelper.addFragment(transaction, android.R.id.tabcontent, this, DebugFragment(), null, true)
        }

        mBinding.clDebug.visibility = View.GONE

        if (activity is TabDrawerActivity){
            (activity as TabDrawerActivity).drawerLayout.closeDrawers()
        }
    }
    private fun logBundleExtras() {
        val bundle = arguments
        if (bundle != null) {
            var message = ""
            for (key in bundle.keySet()) {
                try {
                    // A ClassCastException while reading one key is printed and that key is left
                    // out of the message, so the remaining keys are still logged.
                    val value = bundle[key]
                    message += "$key:$value\n"
                    Log.e(tag, "$key $value")
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }
            Log.e(tag, message)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
