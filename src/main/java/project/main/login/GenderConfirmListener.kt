/*
 * Confirm handler for the gender picker: it stores the picked value, shows its label in recolored
 * text, then closes the dialog.
 */
package project.main.login

import android.view.View
import com.system.gyro.shoesTest.R
import tools.dialog.PickerDialog

// 프로필 수정 페이지: 성별 선택 확인 리스너
class GenderConfirmListener(
    pickerDialog: PickerDialog,
    activity: ProfileActivity
) : View.OnClickListener {

    private val pickerDialog = pickerDialog
    private val activity = activity

    override fun onClick(view: View) {
        // The picker index itself is stored as gender, and the same index picks the label from
        // genderOptions, so the two must keep the same order.
        activity.userProfile?.gender = pickerDialog.binding.numberPicker.value
        activity.mBinding.tvGender.text = activity.genderOptions[pickerDialog.binding.numberPicker.value]
        activity.mBinding.tvGender.setTextColor(pickerDialog.context.getColor(R.color.txt_gray5))
        pickerDialog.dialog.dismiss()
    }
}
