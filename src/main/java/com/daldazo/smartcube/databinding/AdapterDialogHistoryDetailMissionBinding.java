/*
 * Looks up two text views once in its constructor and keeps them as public final fields; its
 * ViewDataBinding methods do nothing, so text reaches tvName and tvTime only through direct calls
 * on those fields.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_dialog_history_detail_mission: its views with ids. */
public class AdapterDialogHistoryDetailMissionBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvName;

    @NonNull
    public final android.widget.TextView tvTime;

    public AdapterDialogHistoryDetailMissionBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // Each lookup searches root and its descendants and gives null when the id is absent.
        tvName = root.findViewById(com.system.gyro.shoesTest.R.id.tv_name);
        tvTime = root.findViewById(com.system.gyro.shoesTest.R.id.tv_time);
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
        // Rejects every variable id by returning false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
