/*
 * Wraps a BaseDialog with a DatePicker and converts between the picker's year, month and day and
 * millisecond times or a Date. No button actions are set here, so callers wire confirm and cancel
 * through getBinding().
 */
package tools.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.daldazo.smartcube.databinding.DialogDateBinding;
import com.system.gyro.shoesTest.R;

import java.util.Calendar;
import java.util.Date;

import widget.dialog.base.BaseDialog;

/** A date picker with confirm and cancel; no date set (0) starts at today. */
public class DateDialog {
    private final Context context;
    private final BaseDialog dialog;
    private final DialogDateBinding binding;

    public DateDialog(Context context) {
        this.context = context;
        dialog = new BaseDialog(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_date, null, false);
        dialog.setContentView(binding.getRoot());
    }

    public DialogDateBinding getBinding() {
        return binding;
    }

    public void setDate(long time) {
        Calendar calendar = Calendar.getInstance();
        if (time != 0) {
            calendar.setTimeInMillis(time);
        }
        // DatePicker months count from 0 like Calendar.MONTH, so the month passes through
        // unchanged; month 11 is December in both.
        binding.datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** The picked day, at midnight. */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, including hour, minute, second and millisecond, so the
        // result is midnight of the picked day in the default time zone.
        calendar.clear();
        calendar.set(binding.datePicker.getYear(), binding.datePicker.getMonth(), binding.datePicker.getDayOfMonth());
        return calendar.getTime();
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
