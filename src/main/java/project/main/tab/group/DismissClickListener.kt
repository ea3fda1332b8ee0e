/*
 * Click handler that dismisses the ConfirmDialog's inner dialog, ignoring which view was clicked.
 */
package project.main.tab.group

import android.view.View

import tools.dialog.ConfirmDialog

private class DismissClickListener(
        private val dialog: ConfirmDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dialog.dismiss()
    }
}
