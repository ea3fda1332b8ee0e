/*
 * Shows a one-button message dialog built on ConfirmDialog.
 */
package tools.dialog

import android.content.Context
import android.view.View

object DialogUtils {
    /** A message with one OK button; onConfirm runs when it is pressed. */
    @JvmStatic
    @JvmOverloads
    fun show(context: Context, title: String?, message: String?, onConfirm: (() -> Unit)? = null) {
        // The left button is hidden, and the right button's default listener is replaced: it
        // dismisses first, then runs onConfirm. A null title or message shows empty. @JvmOverloads
        // gives Java callers a form without onConfirm.
        ConfirmDialog(context).apply {
            setTitle(title ?: "")
            setMessage(message ?: "")
            dialogBinding.btnLift.visibility = View.GONE
            dialogBinding.btnRight.text = context.getString(android.R.string.ok)
            dialogBinding.btnRight.setOnClickListener {
                dismiss()
                onConfirm?.invoke()
            }
            show()
        }
    }
}
