/*
 * Item handler for the country code list dialog: the tapped row sets the phone code label and the
 * profile's country code.
 */
package project.main.login

import tools.dialog.ListDialog

// 프로필 수정 페이지: 국가 코드 선택 리스너
class CountryCodeSelectListener(dialog: ListDialog, activity: ProfileActivity) : tools.dialog.ListDialog.ItemClickListener {

    private val dialog = dialog
    private val activity = activity

    override fun onItemClick(position: Int, data: String): Boolean {
        activity.mBinding.tvPhoneCcode.text = activity.countryNames[position]
        activity.userProfile?.countryCode = activity.countryNames[position]
        // The activity's listDialog reference is cleared before the dialog is dismissed.
        activity.listDialog = null
        dialog.dialog.dismiss()
        return true
    }
}
