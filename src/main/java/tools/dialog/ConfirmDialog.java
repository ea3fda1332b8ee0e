/*
 * Wraps a BaseDialog holding the dialog_text layout and exposes its binding, so callers set the
 * title, message and button labels and replace the button actions.
 */
package tools.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.daldazo.smartcube.databinding.DialogTextBinding;
import com.system.gyro.shoesTest.R;

import widget.dialog.base.BaseDialog;

/**
 * A title, a message and two buttons (btnLift, btnRight) that the caller labels and wires; the
 * left one shows "cancel" and closes the dialog unless the caller says otherwise.
 */
public class ConfirmDialog {
    private final Context context;
    private final BaseDialog dialog;
    private final DialogTextBinding dialogBinding;

    public ConfirmDialog(Context context) {
        this.context = context;
        dialog = new BaseDialog(context);
        dialogBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_text, null, false);
        // Both buttons close the dialog by default. A caller that sets its own listener replaces
        // this one and must dismiss the dialog itself, as DialogUtils.show does.
        dialogBinding.btnLift.setOnClickListener(v -> dialog.dismiss());
        dialogBinding.btnRight.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(dialogBinding.getRoot());
        // Back presses and touches outside do not close it, so only a button or dismiss() does.
        dialog.setCancelable(false);
    }

    public Context getContext() {
        return context;
    }

    public BaseDialog getDialog() {
        return dialog;
    }

    public DialogTextBinding getDialogBinding() {
        return dialogBinding;
    }

    public String getTitle() {
        // Before setTitle this returns whatever text the layout gives tvTitle.
        return dialogBinding.tvTitle.getText().toString();
    }

    public void setTitle(String title) {
        dialogBinding.tvTitle.setText(title);
    }

    public String getMessage() {
        return dialogBinding.tvMessage.getText().toString();
    }

    public void setMessage(String message) {
        dialogBinding.tvMessage.setText(message);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
