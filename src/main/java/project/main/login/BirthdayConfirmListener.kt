/*
 * Confirm handler for the birthday date dialog: it copies the chosen date into the profile screen
 * and the profile object, then closes the dialog.
 */
package project.main.login

import android.view.View
import com.system.gyro.shoesTest.R
import tools.dialog.DateDialog
import util.DateUtil

// 프로필 수정 페이지: 생일 선택 확인 리스너
class BirthdayConfirmListener(
    dateDialog: DateDialog,
    activity: ProfileActivity
) : View.OnClickListener {

    private val dateDialog = dateDialog
    private val activity = activity

    override fun onClick(view: View) {
        activity.mBinding.tvBirthday.text = DateUtil.format(dateDialog.date, "MM/dd/yyyy")
        // One date is written in two formats: the label shows MM/dd/yyyy and the profile keeps
        // yyyy-MM-dd. The profile write is skipped when userProfile is null.
        activity.userProfile?.birthday = DateUtil.format(dateDialog.date, "yyyy-MM-dd")

        activity.mBinding.tvBirthday.setTextColor(dateDialog.context.getColor(R.color.txt_gray5))
        dateDialog.dialog.dismiss()
    }
}
