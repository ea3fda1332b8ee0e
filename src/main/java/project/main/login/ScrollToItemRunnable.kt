package project.main.login

import kotlin.jvm.internal.Ref
import tools.dialog.ListDialog

// 프로필 수정 페이지: 목록을 현재 선택된 위치로 이동시키는 동작
class ScrollToItemRunnable(dialog: ListDialog, position: Ref.IntRef) : Runnable {

    private val position = position
    private val dialog = dialog

    override fun run() {
        // position.element is read when run, not when this runnable is made.
        dialog.binding.recyclerView.smoothScrollToPosition(position.element)
    }
}
