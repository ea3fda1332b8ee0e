/*
 * Confirm handler for the weight picker. isKg chooses whether the picker index reads weightsMetric
 * or weightsImperial. Each branch sets the label text with its unit and the profile weight, then
 * the label is recolored and the dialog closes.
 */
package project.main.login

import android.view.View
import com.system.gyro.shoesTest.R
import tools.dialog.PickerDialog
import util.UnitHelper

// 프로필 수정 페이지: 체중 선택 확인 리스너
class WeightConfirmListener(
    pickerDialog: PickerDialog,
    activity: ProfileActivity,
    isKg: Boolean
) : View.OnClickListener {

    private val pickerDialog = pickerDialog
    private val activity = activity
    private val isKg = isKg

    override fun onClick(view: View) {
        if (isKg) {
            activity.mBinding.tvWeight.text = "${activity.weightsMetric[pickerDialog.binding.numberPicker.value]} ${pickerDialog.context.getString(R.string.profile_unit_kg)}"
            // A kg entry is multiplied by 1000, so 70 is stored as 70000.
            activity.userProfile?.weight = activity.weightsMetric[pickerDialog.binding.numberPicker.value] * 1000
        } else {
            activity.mBinding.tvWeight.text = "${activity.weightsImperial[pickerDialog.binding.numberPicker.value]} ${pickerDialog.context.getString(R.string.profile_unit_lb)}"
            // Pound entries are converted by UnitHelper.lbToGram instead of by a fixed factor.
            activity.userProfile?.weight = UnitHelper.lbToGram(activity.weightsImperial[pickerDialog.binding.numberPicker.value])
        }

        activity.mBinding.tvWeight.setTextColor(pickerDialog.context.getColor(R.color.txt_gray5))
        pickerDialog.dialog.dismiss()
    }
}
