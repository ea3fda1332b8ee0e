/*
 * Looks up the picker dialog's title, NumberPicker and cancel and confirm buttons once when
 * constructed and keeps them in final fields; the caller sets the picker's range and listeners,
 * because this binding binds no data.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/dialog_picker: its views with ids. */
public class DialogPickerBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvTitle;

    /**
     * Its min, max and value stay as the layout gives them; nothing here changes them.
     */
    @NonNull
    public final android.widget.NumberPicker numberPicker;

    @NonNull
    public final android.widget.Button btnCancel;

    @NonNull
    public final android.widget.Button btnConfirm;

    public DialogPickerBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        // All ids must be present under root, or the missing one leaves its final field null.
        numberPicker = root.findViewById(com.system.gyro.shoesTest.R.id.number_picker);
        btnCancel = root.findViewById(com.system.gyro.shoesTest.R.id.btn_cancel);
        btnConfirm = root.findViewById(com.system.gyro.shoesTest.R.id.btn_confirm);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
