package project.main.tab.group

import android.os.AsyncTask
import android.view.View

import project.main.api.model.GroupDetailResponse

import tools.dialog.ConfirmDialog

private class KickConfirmClickListener(
        private val dialog: ConfirmDialog,
        private val activity: GroupEditActivity,
        private val member: GroupDetailResponse.Data.Member) : View.OnClickListener {

    override fun onClick(v: View) {
        // If a kick is still running, no second one starts; either way the dialog closes, and
        // KickMemberTask shows the success message once the server has removed the member.
        if (activity.getKickTask() != null && activity.getKickTask()?.status == AsyncTask.Status.RUNNING) {
            dialog.dialog.dismiss()

        } else {

            activity.setKickTask(activity.KickMemberTask(dialog.context, member.userId))
            activity.getKickTask()?.execute()
            dialog.dialog.dismiss()
        }
    }
}
