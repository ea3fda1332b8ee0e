/*
 * Wraps a BaseDialog with the dialog_progress layout, whose message callers can change while it
 * shows.
 */
package tools.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.daldazo.smartcube.databinding.DialogProgressBinding;
import com.system.gyro.shoesTest.R;

import widget.dialog.base.BaseDialog;

/** A spinner and a message while a request runs. */
public class LoadingDialog {
    private final Context context;
    private final BaseDialog dialog;
    private final DialogProgressBinding binding;

    public LoadingDialog(Context context) {
        this.context = context;
        dialog = new BaseDialog(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_progress, null, false);
        dialog.setContentView(binding.getRoot());
        // Not cancelable, so back presses and outside touches leave it up; the caller must call
        // dismiss() when the request ends.
        dialog.setCancelable(false);
    }

    public Context getContext() {
        return context;
    }

    public BaseDialog getDialog() {
        return dialog;
    }

    public void setMessage(String message) {
        binding.tvMessage.setText(message);
    }

    public boolean isShowing() {
        // Reports the underlying dialog's state, so callers can check it before show or dismiss.
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
