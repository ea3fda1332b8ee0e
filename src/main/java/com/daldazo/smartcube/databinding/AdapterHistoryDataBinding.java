/*
 * Holds the date and steps text views, found once by id when the binding is built; its
 * ViewDataBinding methods do nothing or return false, so the row's text is written through tvDate
 * and tvSteps directly.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_history_data: its views with ids. */
public class AdapterHistoryDataBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvDate;

    @NonNull
    public final android.widget.TextView tvSteps;

    public AdapterHistoryDataBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // Yields null when root contains no view with this id.
        tvDate = root.findViewById(com.system.gyro.shoesTest.R.id.tv_date);
        tvSteps = root.findViewById(com.system.gyro.shoesTest.R.id.tv_steps);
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
        // No variable is accepted, for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
