package project.main.login

import android.view.View
import tools.dialog.PickerDialog

// 프로필 수정 페이지: 키 선택 취소 리스너
class HeightCancelListener(pickerDialog: PickerDialog) : View.OnClickListener {

    private val pickerDialog = pickerDialog

    override fun onClick(view: View) {
        // Closes the picker without touching the label or the profile.
        pickerDialog.dialog.dismiss()
    }
}
