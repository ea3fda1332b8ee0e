package project.main.tab

import android.content.DialogInterface
import android.widget.EditText
import com.daldazo.smartcube.tools.Shared

/**
 * RSSI MIN 確認對話框按鈕點擊監聽器
 *
 * @param editText 用戶輸入 RSSI 最小值的輸入框
 * @param clickListener 父層點擊監聽器
 */
internal class RssiMinConfirmListener(
    private val editText: EditText,
    private val clickListener: RssiDialogClickListener
): DialogInterface.OnClickListener{

    /**
     * 對話框按鈕點擊事件處理
     *
     * @param dialog 對話框實例
     * @param which 點擊的按鈕類型（POSITIVE/NEGATIVE/NEUTRAL）
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Empty or non-numeric text parses to null and falls through to the error toast.
        val min = editText.text.toString().toIntOrNull()

        // 驗證輸入的 RSSI 最小值（必須在 -100 到 0 之間）
        if(min != null && min <= 0 && min >= -100){
            // 更新 RSSI MIN 按鈕文字
            val binding = DebugFragment.getBinding(clickListener.owner)
            binding.btnRssiMin.text = "RSSI MIN : $min"

            // 保存到持久化存儲
            val context = clickListener.owner.activity!!
            // Throws if the fragment is no longer attached to an activity.
            Shared.setRssiMin(context, min)

            // 更新服務的 RSSI 最小值
            val service = clickListener.owner.centralService
            // With no service bound, only the label and saved preference change.
            service?.setRssiMin(min)
        }
        else{
            // 輸入錯誤提示
            DebugFragment.showToast(clickListener.owner, "inpue error,min <= 0 && min >= -100")
        }
    }

}
