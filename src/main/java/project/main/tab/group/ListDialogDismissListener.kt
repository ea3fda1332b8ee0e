/*
 * Closes the ListDialog's inner dialog on any click, without reading the clicked view.
 */
package project.main.tab.group

import android.view.View

import tools.dialog.ListDialog

private class ListDialogDismissListener(
        private val dialog: ListDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dialog.dismiss()
    }
}
