/*
 * Clears the fragment's saved dialog builder whenever the RSSI dialog closes, so the click
 * listener can open a new one.
 */
package project.main.tab

import android.content.DialogInterface

/**
 * 對話框關閉事件監聽器
 *
 * 當對話框被關閉時清空保存的對話框 Builder 引用
 */
internal class RssiDialogDismissListener(
    private val clickListener: RssiDialogClickListener
): DialogInterface.OnDismissListener{
    override fun onDismiss(dialog: DialogInterface) {
        // 清空對話框引用
        DebugFragment.setModeDialog(clickListener.owner, null)
    }
}
