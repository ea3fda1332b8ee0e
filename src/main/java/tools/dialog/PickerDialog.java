/*
 * Wraps a BaseDialog with the dialog_picker layout, setting only the title itself.
 */
package tools.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.daldazo.smartcube.databinding.DialogPickerBinding;
import com.system.gyro.shoesTest.R;

import widget.dialog.base.BaseDialog;

/** A title, a number picker the caller fills, confirm and cancel. */
public class PickerDialog {
    private final Context context;
    private final BaseDialog dialog;
    private final DialogPickerBinding binding;

    public PickerDialog(Context context) {
        this.context = context;
        dialog = new BaseDialog(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_picker, null, false);
        // No picker range or button listeners are set here: callers fill the number picker and
        // wire confirm and cancel through getBinding(). Unlike LoadingDialog and ConfirmDialog it
        // stays cancelable, so a back press or an outside touch can close it.
        dialog.setContentView(binding.getRoot());
    }

    public DialogPickerBinding getBinding() {
        return binding;
    }

    public void setTitle(String title) {
        binding.tvTitle.setText(title);
    }

    public Context getContext() {
        return context;
    }

    public BaseDialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
