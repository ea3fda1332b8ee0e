/*
 * Routes ListDialog picks to GroupEditActivity's takePicture or pickPicture, closing the dialog
 * only for handled positions.
 */
package project.main.tab.group

import tools.dialog.ListDialog

private class ListItemSelectListener(private val dialog: ListDialog, private val activity: GroupEditActivity) : ListDialog.ItemClickListener {
    override fun onItemClick(position: Int, message: String): Boolean {

        // Other positions return false and leave the dialog open.
        when (position) {
            0 -> activity.takePicture()
            1 -> activity.pickPicture()
            else -> return false
        }
        dialog.dialog.dismiss()
        return true
    }
}
