/*
 * Confirm handler for the height picker. isCm chooses whether the picker index reads heightsMetric
 * or heightsImperial. Both branches write the label and the profile height, then recolor the label
 * and close the dialog.
 */
package project.main.login

import android.view.View
import com.system.gyro.shoesTest.R
import tools.dialog.PickerDialog
import util.UnitHelper

// 프로필 수정 페이지: 키 선택 확인 리스너
class HeightConfirmListener(
    pickerDialog: PickerDialog,
    activity: ProfileActivity,
    isCm: Boolean
) : View.OnClickListener {

    private val pickerDialog = pickerDialog
    private val activity = activity
    private val isCm = isCm

    override fun onClick(view: View) {
        if (isCm) {
            activity.mBinding.tvHeight.text = "${activity.heightsMetric[pickerDialog.binding.numberPicker.value]} ${pickerDialog.context.getString(R.string.profile_unit_cm)}"
            // The stored height is ten times the cm value. For example, an entry of 170 is stored
            // as 1700.
            activity.userProfile?.height = activity.heightsMetric[pickerDialog.binding.numberPicker.value] * 10  // cm 값의 10배로 전달
        } else {
            activity.mBinding.tvHeight.text = "${activity.heightsImperial[pickerDialog.binding.numberPicker.value]}${pickerDialog.context.getString(R.string.profile_unit_feet)}"
            // A feet/inch entry goes through feetInchToCm, is scaled by 10 and then truncated by
            // toInt, so it is stored in the same unit as the cm branch.
            activity.userProfile?.height = (UnitHelper.feetInchToCm(activity.heightsImperial[pickerDialog.binding.numberPicker.value]) * 10).toInt()
        }

        activity.mBinding.tvHeight.setTextColor(pickerDialog.context.getColor(R.color.txt_gray5))
        pickerDialog.dialog.dismiss()
    }
}
