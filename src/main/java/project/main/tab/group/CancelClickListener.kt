/*
 * Click listener that closes the wrapped ConfirmDialog's dialog and does nothing else.
 */
package project.main.tab.group

import android.view.View

import tools.dialog.ConfirmDialog

private class CancelClickListener(
        private val dialog: ConfirmDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dialog.dismiss()
    }
}
