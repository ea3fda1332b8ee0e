package project.main.login

import android.view.View
import tools.dialog.PickerDialog

// 프로필 수정 페이지: 성별 선택 취소 리스너
class GenderCancelListener(pickerDialog: PickerDialog) : View.OnClickListener {

    private val pickerDialog = pickerDialog

    override fun onClick(view: View) {
        // Closes the gender picker; the profile and label stay unchanged.
        pickerDialog.dialog.dismiss()
    }
}
