/*
 * Click listener that only dismisses the dialog held by the ConfirmDialog it wraps.
 */
package project.main.tab

import android.view.View
import tools.dialog.ConfirmDialog

internal class DismissClickListener (private val confirmDialog: ConfirmDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        confirmDialog.dialog.dismiss()
    }
}
