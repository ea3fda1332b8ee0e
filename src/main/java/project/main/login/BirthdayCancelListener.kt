package project.main.login

import android.view.View
import tools.dialog.DateDialog

// 프로필 수정 페이지: 생일 선택 취소 리스너
class BirthdayCancelListener(dateDialog: DateDialog) : View.OnClickListener {

    private val dateDialog = dateDialog

    override fun onClick(view: View?) {
        // view may be null here; the birthday stays unchanged.
        dateDialog.dialog.dismiss()
    }
}
