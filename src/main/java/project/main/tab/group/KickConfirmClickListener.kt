package project.main.tab.group

import android.os.AsyncTask
import android.view.View
import android.widget.Toast

import com.system.gyro.shoesTest.R

import project.main.api.model.GroupDetailResponse

import tools.dialog.ConfirmDialog

private class KickConfirmClickListener(
        private val dialog: ConfirmDialog,
        private val activity: GroupEditActivity,
        private val member: GroupDetailResponse.Data.Member) : View.OnClickListener {

    override fun onClick(v: View) {
        // If a kick is still running, no second one starts; either way the dialog closes and the
        // success message shows.
        if (activity.getKickTask() != null && activity.getKickTask()?.status == AsyncTask.Status.RUNNING) {
            dialog.dialog.dismiss()
            Toast.makeText(dialog.context, dialog.context.getString(R.string.group_add_edit_kick_success_message), Toast.LENGTH_SHORT).show()

        } else {

            // The message below appears right after execute, before the task finishes.
            activity.setKickTask(activity.KickMemberTask(dialog.context, member.getMemberId()))
            activity.getKickTask()?.execute()
            dialog.dialog.dismiss()
            Toast.makeText(dialog.context, dialog.context.getString(R.string.group_add_edit_kick_success_message), Toast.LENGTH_SHORT).show()
        }
    }
}
