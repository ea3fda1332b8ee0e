/*
 * Item handler for the photo source dialog: row 0 calls launchCamera and row 1 calls
 * pickFromGallery.
 */
package project.main.login

import tools.dialog.ListDialog

// 프로필 수정 페이지: 사진 선택 옵션 - 사진 선택 리스너
class ListOptionSelectListener(dialog: ListDialog, activity: ProfileActivity) : tools.dialog.ListDialog.ItemClickListener {

    private val dialog = dialog
    private val activity = activity

    override fun onItemClick(position: Int, message: String): Boolean {
        when (position) {
            0 -> {
                activity.launchCamera()
            }
            1 -> {
                activity.pickFromGallery()
            }
            else -> {
                // Any other row returns false and skips dismiss, so the dialog stays open.
                return false
            }
        }
        dialog.dialog.dismiss()
        return true
    }
}
