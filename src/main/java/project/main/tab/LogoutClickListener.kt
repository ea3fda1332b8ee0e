/*
 * Performs the logout when the confirmation's positive button is pressed. It resets stored
 * preferences, empties local database tables, disconnects every device the central service lists,
 * removes every stored session and stops the app's services. It then logs a logout analytics
 * event, opens WelcomeActivity, dismisses the dialog and finishes the hosting activity. The
 * fragment must still be attached, since its activity is dereferenced with !! for the sessions and
 * the final finish.
 */
package project.main.tab

import android.content.Intent
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.system.gyro.shoesTest.global
import com.daldazo.smartcube.JobHandlerService
import com.daldazo.smartcube.database.AppDatabase
import com.daldazo.smartcube.tools.AnalyticsEvent
import com.daldazo.smartcube.tools.AnalyticsLogger
import com.daldazo.smartcube.tools.SessionManager
import project.main.WelcomeActivity
import util.AppPreferences
import tools.dialog.ConfirmDialog

internal class LogoutClickListener(private val confirmDialog: ConfirmDialog,private val fragment: DrawerFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppPreferences.setLoggedIn(confirmDialog.context, false)
        AppPreferences.setAccessToken(confirmDialog.context, "")
        AppPreferences.setUserId(confirmDialog.context, "")
        AppPreferences.setNickname(confirmDialog.context, "")
        AppPreferences.setLastSyncTime(confirmDialog.context, 0L)

        AppPreferences.setCountry(confirmDialog.context, "")
        val db = AppDatabase.getDatabase(confirmDialog.context)
        db.shoeDao().deleteAll()
        db.scanRecordDao.deleteAll()
        db.profileDao().deleteAll()
        db.recordDao().deleteAll()
        db.recordDao().deleteAll()
        db.recordDao().deleteAll()

        // With no central service nothing is disconnected. The service is looked up again for each
        // device, and each disconnect is keyed by the device's mac.
        fragment.getCentralService()?.deviceList?.let {
            for (device in it) {
                fragment.getCentralService()?.disconnect(device.mac)
            }
        }

        // Removes every session id the manager reports for this activity.
        for (id in SessionManager.getInstance().getSessionIds(fragment.activity!!)) {
            SessionManager.getInstance().removeSession(id, fragment.activity!!)
        }

        AppDatabase.getDatabase(confirmDialog.context).missionDao().deleteAll()

        AppPreferences.setLastShoeSync(confirmDialog.context, 0L)
        AppPreferences.setLastScanSync(confirmDialog.context, 0L)
        AppPreferences.setLastBackup(confirmDialog.context, 0L)
        AppPreferences.setLastLogin(confirmDialog.context, 0L)
        AppPreferences.setLastOpen(confirmDialog.context, 0L)

        // Sync is switched off before the services are stopped below.
        fragment.getApp()?.centralMgrService?.setSyncEnabled(false)

        AppPreferences.setLastSyncTime(confirmDialog.context, 0L)

        // Wipes the whole preference store after the individual resets above.
        AppPreferences.clearAll(confirmDialog.context)
        // and the older app's state of the same session: its account, shoes and steps
        global.resetAllVal()

            fragment.getApp()?.stopServices()
            fragment.getApp()?.stopService(Intent(fragment.getActivity(), JobHandlerService::class.java))

        fragment.getApp()?.reset()

        AnalyticsLogger.logEvent(
            FirebaseAnalytics.getInstance(confirmDialog.context),
            AnalyticsEvent.LOGOUT)
        // The welcome screen is launched before the dialog is dismissed and the activity finishes,
        // so the next screen is already started when this one closes.
        fragment.startActivity(Intent(confirmDialog.context, WelcomeActivity::class.java))
        confirmDialog.dialog.dismiss()
        fragment.activity!!.finish()
    }
}
