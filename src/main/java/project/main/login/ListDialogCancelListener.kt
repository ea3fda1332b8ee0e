package project.main.login

import android.view.View
import tools.dialog.ListDialog

// 프로필 수정 페이지: 사진 선택 옵션 - 닫기 리스너
class ListDialogCancelListener(dialog: ListDialog) : View.OnClickListener {

    private val dialog = dialog

    override fun onClick(view: View) {
        // Closes the photo option list without starting camera or picker.
        dialog.dialog.dismiss()
    }
}
