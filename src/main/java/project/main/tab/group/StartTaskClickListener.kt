/*
 * On confirm, starts a fresh DeleteGroupTask with the dialog's context, then closes the dialog.
 */
package project.main.tab.group

import android.os.AsyncTask
import android.view.View

import tools.dialog.ConfirmDialog

private class StartTaskClickListener(
        private val dialog: ConfirmDialog,
        private val activity: GroupEditActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val task = activity.DeleteGroupTask(dialog.context)
        if (task.status != AsyncTask.Status.RUNNING) {
            task.execute()
        }
        // Dismissal happens whether or not the task was started.
        dialog.dialog.dismiss()
    }
}
