/*
 * Handles taps on the RSSI MIN button. If the central service is running and the fragment holds no
 * saved dialog, it builds a dialog with a signed number field filled with the service's current
 * minimum, shows it, and saves the builder on the fragment. The dismiss and confirm listeners get
 * this instance so they can reach the owner fragment.
 */
package project.main.tab

import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.daldazo.smartcube.bleutils.CentralMgrService
import com.daldazo.smartcube.tools.ServiceStatusChecker

/**
 * RSSI MIN 設定對話框按鈕點擊監聽器
 */
internal class RssiDialogClickListener(
    val owner: DebugFragment // 父層 Fragment 引用
): View.OnClickListener{

    /**
     * 按鈕點擊事件處理
     */
    override fun onClick(v: View?) {
        // 檢查掃描服務是否運行
        val context = owner.context!!
        val status = ServiceStatusChecker.isServiceRunning(context, CentralMgrService::class.java)
        if(!status){
            DebugFragment.showToast(owner, "Service is stop.")
            return
        }

        // 在服務運行時顯示 RSSI 設定對話框
        val dialog = DebugFragment.getModeDialog(owner)
        // A saved dialog means one is already open, so another tap does nothing until the dismiss
        // listener clears it.
        if(dialog == null){
            val context = owner.context!!
            val builder = AlertDialog.Builder(context)
            builder.setTitle("RSSI MIN")

            // 創建數字輸入框
            val activity = owner.activity
            val editText = EditText(activity)
            // Signed, as the minimum lies between -100 and 0.
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED

            // 設置當前最小值為輸入框文字
            val service = owner.centralService
            val min = service?.getDiscover()?.rssiMin
            // If the service or its discover object is null, min is null and the field shows the
            // text null.
            editText.setText(min.toString())
            builder.setView(editText)

            // 設置對話框事件監聽器
            builder.setOnDismissListener(RssiDialogDismissListener(this))
            builder.setNegativeButton("CANCEL", null)
            builder.setPositiveButton("SETTING", RssiMinConfirmListener(editText, this))

            // 顯示對話框並保存 Builder 引用
            builder.show()
            // The builder is saved after showing, so the check above blocks duplicate dialogs
            // until this one is dismissed.
            DebugFragment.setModeDialog(owner, builder)
        }
    }

}
