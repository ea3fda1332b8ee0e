/*
 * Finds the dialog's date picker and its cancel and confirm buttons once, in the constructor, and
 * exposes them as final fields so the caller can read them and wire listeners; the binding hooks
 * are all empty.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/dialog_date: its views with ids. */
public class DialogDateBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.DatePicker datePicker;

    @NonNull
    public final android.widget.Button btnCancel;

    @NonNull
    public final android.widget.Button btnConfirm;

    public DialogDateBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // Each lookup searches root's tree by id and yields null when the id is missing, so the
        // layout must hold all three ids.
        datePicker = root.findViewById(com.system.gyro.shoesTest.R.id.date_picker);
        btnCancel = root.findViewById(com.system.gyro.shoesTest.R.id.btn_cancel);
        btnConfirm = root.findViewById(com.system.gyro.shoesTest.R.id.btn_confirm);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * Always false: with no expressions there is never anything to re-bind.
     */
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
