/*
 * Builds a debug screen that edits three timing settings and controls BLE shoes. Each timing
 * button opens a dialog prefilled from Shared in seconds or minutes. Its save handler converts the
 * entry to milliseconds and stores it; for the two scan times it also passes the value to
 * centralService when that is non-null. The stop button asks for confirmation and then stops the
 * services, and the shoe list gives each device RF, SLEEP and WORK dialogs that check the numbers
 * before writing commands. Most of these dialogs share modeDialog as a one-at-a-time guard: a
 * click opens a dialog only while it is null, it is set right after show(), and each dialog's
 * dismiss listener clears it.
 */
package project.main.tab

import android.app.job.JobInfo
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.daldazo.smartcube.JobHandlerService
import com.daldazo.smartcube.bleutils.ShoeDevice
import com.daldazo.smartcube.bleutils.CentralMgrService
import com.daldazo.smartcube.databinding.AdapterDebugShoeBinding
import com.daldazo.smartcube.databinding.FragmentDebugBinding
import com.daldazo.smartcube.tools.Shared
import com.daldazo.smartcube.tools.ServiceStatusChecker
import com.system.gyro.shoesTest.R
import project.main.base.BaseAdapter
import project.main.base.BaseFragment
import project.main.SplashActivity

/** The WORK command, in the shoe's command form (as %GYRO=rf,sleep): sq + ibeacon = 10. */
private fun ShoeDevice.writeWork(sq: Int, ibeacon: Int) {
    // The text is built from the values as given, so sq 7 and ibeacon 3 send "%WORK=7,3" followed
    // by a ?SYSTEM line to the same device; the range checks happen in the caller.
    writeCmd("%WORK=$sq,$ibeacon\n")
    writeCmd("?SYSTEM\n")
}

/**
 * The inner listener classes below reach the dialog guards and the binding through this enclosing
 * instance.
 */
class DebugFragment : BaseFragment() {
    /**
     * Holds the builder of the dialog now open, or null. It stores the builder, not the shown
     * dialog, so it only serves as an open/closed flag.
     */
    private var modeDialog : AlertDialog.Builder? = null
    /**
     * A separate guard for the restart prompt, which opens from the restart dialog's positive
     * button while modeDialog may still be set.
     */
    private var messageDialog : AlertDialog.Builder? = null
    /**
     * Set in onCreateView; because it is lateinit, any listener or companion call made before that
     * throws.
     */
    private lateinit var mBinding: FragmentDebugBinding

    /** What the RSSI MIN dialog's handlers (RssiDialogClickListener and its listeners) call. */
    companion object {
        fun showToast(owner: DebugFragment, message: String) = owner.showToast(message)
        /**
         * These accessors give code outside this class the same modeDialog guard. Its dialogs then
         * also refuse to open while another is showing, as long as it follows the same
         * set-after-show and clear-on-dismiss steps.
         */
        fun getModeDialog(owner: DebugFragment) = owner.modeDialog
        fun setModeDialog(owner: DebugFragment, builder: AlertDialog.Builder?) { owner.modeDialog = builder }
        fun getBinding(owner: DebugFragment) = owner.mBinding
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the returned root is attached by the fragment machinery,
        // not here.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_debug, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // Settings are stored in milliseconds and shown scaled, so 30000 reads as 30 sec and a
        // restart time of 1200000 reads as 20 min.
        mBinding.btnBackScanTime.text = "BACK SCAN TIME : ${Shared.getBackScanTime(context) / 1000} sec"
        mBinding.btnBackSleepTime.text = "BACK SLEEP TIME : ${Shared.getBackSleepTime(context) / 1000} sec"
        mBinding.btnServiceRestartTime.text = "SERVICE RESTART TIME : ${Shared.getServiceRestartTime(context) / (60 * 1000)} min"
        mBinding.btnBackScanTime.setOnClickListener(BackScanTimeClickListener())
        mBinding.btnBackSleepTime.setOnClickListener(BackSleepTimeClickListener())
        mBinding.btnServiceRestartTime.setOnClickListener(RestartTimeClickListener())
        mBinding.btnStopService.setOnClickListener(StopServiceClickListener())
        mBinding.rvShoes.layoutManager = LinearLayoutManager(context)
        // The list is filled once here from centralService's deviceList, or left empty when
        // centralService is null.
        mBinding.rvShoes.adapter = ShoeAdapter().apply { setItems(centralService?.deviceList ?: emptyList()) }
    }

    object EmptyClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

    inner class BackScanTimeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // A tap while any guarded dialog is open does nothing, so double taps cannot stack
            // dialogs.
            if (modeDialog == null) {
                // context!! throws if the fragment has been detached by the time of the tap.
                val builder = AlertDialog.Builder(context!!)
                builder.setTitle("BACK SCAN TIME (SEC)")
                val editText = EditText(activity)
                editText.inputType = InputType.TYPE_CLASS_NUMBER
                // The field is prefilled with the stored value in seconds, so the user edits the
                // current setting.
                editText.setText((Shared.getBackScanTime(activity!!) / 1000).toString())
                editText.hint = "Sec"
                builder.setView(editText)
                // Runs on every close, whether by CANCEL, SETTING or back, and clears the guard so
                // the buttons work again.
                builder.setOnDismissListener(BackScanTimeDismissListener())
                builder.setNegativeButton("CANCEL", null)
                builder.setPositiveButton("SETTING", BackScanTimeSaveListener(editText))
                builder.show()
                // Assigned after show(); BackScanTimeDismissListener clears it again when this
                // dialog closes.
                modeDialog = builder
            }
        }

        inner class BackScanTimeDismissListener : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                modeDialog = null
            }
        }

        inner class BackScanTimeSaveListener(private val editText: EditText) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The entered seconds are converted back to milliseconds, so "15" becomes 15000.
                // The leading "0" lets empty input parse as 0, which, like zero, fails the check
                // below and changes nothing.
                val backScanTime = "0${editText.text}".toLong() * 1000

                if (backScanTime > 0) {
                    // The value is saved, also passed to centralService when that is non-null, and
                    // shown on the button label.
                    Shared.setBackScanTime(activity!!, backScanTime)
                    centralService?.setBackScanTime(backScanTime)
                    mBinding.btnBackScanTime.text = "BACK SCAN TIME : ${backScanTime / 1000} sec"
                }
            }
        }
    }

    inner class BackSleepTimeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Same guarded flow as the scan-time dialog, applied to the back sleep time in
            // seconds.
            if (modeDialog == null) {
                val builder = AlertDialog.Builder(context!!)
                builder.setTitle("BACK SCAN SLEEP (SEC)")
                val editText = EditText(activity)
                editText.inputType = InputType.TYPE_CLASS_NUMBER
                editText.setText((Shared.getBackSleepTime(activity!!) / 1000).toString())
                editText.hint = "Sec"
                builder.setView(editText)
                builder.setOnDismissListener(BackSleepTimeDismissListener())
                builder.setNegativeButton("CANCEL", null)
                builder.setPositiveButton("SETTING", BackSleepTimeSaveListener(editText))
                builder.show()
                modeDialog = builder
            }
        }

        inner class BackSleepTimeDismissListener : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                modeDialog = null
            }
        }

        inner class BackSleepTimeSaveListener(private val editText: EditText) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Seconds become milliseconds, and a leading "0" covers empty input: "5" gives
                // 5000, while an empty field gives 0, which the check below rejects.
                val backSleepTime = "0${editText.text}".toLong() * 1000

                if (backSleepTime > 0) {
                    Shared.setBackSleepTime(activity!!, backSleepTime)
                    centralService?.setBackSleepTime(backSleepTime)
                    mBinding.btnBackSleepTime.text = "BACK SLEEP TIME : ${backSleepTime / 1000} sec"
                }
            }
        }
    }

    inner class RestartTimeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Same guarded dialog, but in minutes. The entry is only saved, and the save listener
            // then offers an app restart.
            if (modeDialog == null) {
                val builder = AlertDialog.Builder(context!!)
                builder.setTitle("SERVICE RESTART TIME (MINUTE)")
                val editText = EditText(activity)
                editText.inputType = InputType.TYPE_CLASS_NUMBER
                editText.setText((Shared.getServiceRestartTime(activity!!) / (60 * 1000)).toString())
                editText.hint = "Minute"
                builder.setView(editText)
                builder.setOnDismissListener(RestartTimeDismissListener())
                builder.setNegativeButton("CANCEL", null)
                // The builder is handed over so the restart prompt can be created with its
                // context.
                builder.setPositiveButton("SETTING", RestartTimeSaveListener(builder, editText))
                builder.show()
                modeDialog = builder
            }
        }

        inner class RestartTimeDismissListener : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                modeDialog = null
            }
        }

        inner class RestartTimeSaveListener(private val builder: AlertDialog.Builder, private val editText: EditText) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // One minute in milliseconds. It is the fallback minimum below API 24 and the
                // divisor that turns the saved value back into minutes for the label.
                val minTime = 60 * 1000L
                // From API 24 the floor is the platform's minimum period for periodic jobs; before
                // that it is one minute.
                val minPeriod = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) JobInfo.getMinPeriodMillis() else minTime
                // The entered minutes are converted to milliseconds, so "20" becomes 1200000; empty
                // input reads as 0.
                val restartTime = "0${editText.text}".toLong() * 1000 * 60

                // Entries under the floor are ignored without a message. On an older device, "1"
                // gives 60000, equal to the floor, and is accepted, while "0" or an empty field is
                // not.
                if (restartTime >= minPeriod) {
                    Shared.setServiceRestartTime(activity!!, restartTime)
                    // Unlike the scan times, this value is not passed to centralService here; the
                    // prompt below offers the restart instead.
                    mBinding.btnServiceRestartTime.text = "SERVICE RESTART TIME : ${restartTime / minTime} min"

                    // Guarded separately, so repeated saves open at most one prompt.
                    if (messageDialog == null) {
                        val messageBuilder = AlertDialog.Builder(builder.context)

                        messageBuilder.setTitle("This setting requires a restart of the app")
                        messageBuilder.setOnDismissListener(object : DialogInterface.OnDismissListener {
                            override fun onDismiss(dialog: DialogInterface?) {
                                // Cleared on any close, so a later save can prompt again.
                                messageDialog = null
                            }
                        })
                        messageBuilder.setPositiveButton("RESTERT", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // SplashActivity is started first, and then the process is ended,
                                // so the new restart time is read on a fresh start.
                                startActivity(Intent(activity, SplashActivity::class.java))
                                System.exit(0)
                            }
                        })
                        messageBuilder.show()

                        // Assigned only after show(), matching the other guards.
                        messageDialog = messageBuilder
                    }
                }
            }
        }
    }

    inner class StopServiceClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // When the service is not running, a toast replaces the dialog and the guard is left
            // untouched.
            if (!ServiceStatusChecker.isServiceRunning(context!!, CentralMgrService::class.java)) {
                showToast("Service is stop.")

                return
            }

            if (modeDialog == null) {
                val builder = AlertDialog.Builder(context!!)
                builder.setTitle("Want to stop the service?")
                builder.setOnDismissListener(StopServiceDismissListener())
                builder.setNegativeButton("CANCEL", null)
                // The builder is passed so the confirm handler can reach an application context
                // through it.
                builder.setPositiveButton("STOP", StopServiceConfirmListener(builder))
                builder.show()
                modeDialog = builder
            }
        }

        inner class StopServiceDismissListener : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                modeDialog = null
            }
        }

        inner class StopServiceConfirmListener(private val builder: AlertDialog.Builder) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Stops the BLE service and the job that keeps it running. Skipped if app is null.
                app?.stopServices()
                app?.stopService(Intent(builder.context.applicationContext, JobHandlerService::class.java))
            }
        }
    }

    /** The shoes the BLE service knows, each with its RF, SLEEP and WORK buttons. */
    inner class ShoeAdapter : BaseAdapter<ShoeDevice>(requireContext(), R.layout.adapter_debug_shoe) {
        /**
         * A new set of listeners is bound each time, each holding this row's item, so a recycled
         * row acts on the device it now shows.
         */
        override fun onBindItem(holder: ViewHolder, position: Int, item: ShoeDevice) {
            val binding = holder.binding as AdapterDebugShoeBinding
            binding.tvName.text = "${item.name} ${item.mac}"
            binding.btnRf.setOnClickListener(RfEditClickListener(item))
            binding.btnSleep.setOnClickListener(SleepEditClickListener(item))
            binding.btnWork.setOnClickListener(WorkEditClickListener(item))
        }

        inner class RfEditClickListener(private val device: ShoeDevice) : View.OnClickListener {
            override fun onClick(v: View?) {
                // A disconnected shoe gets a toast and no dialog. This check runs before the
                // guard, so the toast appears even while another dialog is open.
                if (!device.isConnected) {
                    showToast("${device.name} not Connect")
                    return
                }

                if (modeDialog == null) {
                    // The qualified this takes the fragment's context rather than any member of
                    // that name in the adapter or its base class.
                    val builder = AlertDialog.Builder(this@DebugFragment.context!!)
                    builder.setTitle("EDIT RF")
                    val editText = EditText(builder.context)
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                    builder.setView(editText)
                    builder.setOnDismissListener(RfDialogDismissListener())
                    builder.setNegativeButton("CANCEL", null)
                    builder.setPositiveButton("WRITE", RfWriteClickListener(editText))
                    builder.show()
                    modeDialog = builder
                }
            }

            inner class RfDialogDismissListener : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    modeDialog = null
                }
            }

            inner class RfWriteClickListener(private val editText: EditText) : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // A leading "0" turns empty input into 0, so it fails the range check like any
                    // other out-of-range value.
                    val rf = Integer.valueOf("0${editText.text}")

                    when {
                        // Only 1 or 2 is written. Entries of 0, or of 3 and above, give the error
                        // toast, and the dialog still closes.
                        rf > 0 && rf <= 2 -> device.writeRf(rf)
                        else -> showToast("inpue error,rf(1~2)")
                    }
                }
            }
        }

        inner class SleepEditClickListener(private val device: ShoeDevice) : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!device.isConnected) {
                    showToast("${device.name} not Connect")
                    return
                }

                if (modeDialog == null) {
                    val builder = AlertDialog.Builder(this@DebugFragment.context!!)
                    builder.setTitle("EDIT SLEEP")
                    val editText = EditText(builder.context)
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                    builder.setView(editText)
                    builder.setOnDismissListener(SleepDialogDismissListener())
                    builder.setNegativeButton("CANCEL", null)
                    builder.setPositiveButton("WRITE", SleepWriteClickListener(editText))
                    builder.show()
                    modeDialog = builder
                }
            }

            inner class SleepDialogDismissListener : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    modeDialog = null
                }
            }

            inner class SleepWriteClickListener(private val editText: EditText) : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // An empty field reads as 0 here, the same way as in the RF dialog.
                    val sleep = Integer.valueOf("0${editText.text}")

                    when {
                        // Accepts 1 through 9; "12", for example, gives 12 and is rejected with
                        // the toast.
                        sleep > 0 && sleep <= 9 -> device.writeSleep(sleep)
                        else -> showToast("inpue error,sleep(1~9)")
                    }
                }
            }
        }

        inner class WorkEditClickListener(private val device: ShoeDevice) : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!device.isConnected) {
                    showToast("${device.name} not Connect")
                    return
                }

                if (modeDialog == null) {
                    // WORK needs two numbers, so this dialog holds two fields in one LinearLayout
                    // instead of a single EditText.
                    val builder = AlertDialog.Builder(this@DebugFragment.context!!)
                    builder.setTitle("EDIT WORK")
                    val layout = LinearLayout(builder.context)
                    layout.setVerticalGravity(1)
                    layout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    val editTextSq = EditText(builder.context)
                    editTextSq.inputType = InputType.TYPE_CLASS_NUMBER
                    editTextSq.hint = "SQ"
                    layout.addView(editTextSq)
                    val sqParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // Both fields get weight 1, so they share the layout's spare space evenly.
                    sqParams.weight = 1f
                    editTextSq.layoutParams = sqParams
                    val editTextIbeacon = EditText(builder.context)
                    editTextIbeacon.inputType = InputType.TYPE_CLASS_NUMBER
                    editTextIbeacon.hint = "ibeacon"
                    layout.addView(editTextIbeacon)
                    val ibeaconParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    ibeaconParams.weight = 1f
                    editTextIbeacon.layoutParams = ibeaconParams
                    builder.setView(layout)
                    builder.setOnDismissListener(WorkDialogDismissListener())
                    builder.setNegativeButton("CANCEL", null)
                    // Both fields are passed so the handler reads them together when WRITE is
                    // pressed.
                    builder.setPositiveButton("WRITE", WorkWriteClickListener(editTextSq, editTextIbeacon))
                    builder.show()
                    modeDialog = builder
                }
            }

            inner class WorkDialogDismissListener : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    modeDialog = null
                }
            }

            inner class WorkWriteClickListener(private val editTextSq: EditText, private val editTextIbeacon: EditText) : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Each field reads as 0 when empty.
                    val sq = Integer.valueOf("0${editTextSq.text}")
                    val ibeacon = Integer.valueOf("0${editTextIbeacon.text}")

                    when {
                        // sq must be at least 3 and the pair must sum to 10. Sq 7 with ibeacon 3,
                        // or sq 10 with an empty ibeacon, is written. Sq 2 with ibeacon 8, or sq 5
                        // with ibeacon 4, is rejected.
                        sq >= 3 && (sq + ibeacon) == 10 -> device.writeWork(sq, ibeacon)
                        else -> showToast("inpue error,work(sq >= 3 && sq + ibeacon == 10)")
                    }
                }
            }
        }
    }
}
