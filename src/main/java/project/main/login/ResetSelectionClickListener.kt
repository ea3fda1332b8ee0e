package project.main.login

import android.view.View
import tools.dialog.ListDialog

// 프로필 수정 페이지: 국가 코드 선택 닫기 리스너
class ResetSelectionClickListener(dialog: ListDialog, activity: ProfileActivity) : View.OnClickListener {

    private val dialog = dialog
    private val activity = activity

    override fun onClick(view: View) {
        // Clears the activity's list dialog reference before closing, as selection does.
        activity.listDialog = null
        dialog.dialog.dismiss()
    }
}
