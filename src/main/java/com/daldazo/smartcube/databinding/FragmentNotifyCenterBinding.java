/*
 * Exposes the notification center's empty-state text and list, each found once by id under the
 * given root; no data is bound, so the ViewDataBinding hooks do nothing or answer false.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/fragment_notify_center: its views with ids. */
public class FragmentNotifyCenterBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvEmpty;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvNotify;

    public FragmentNotifyCenterBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Zero observed local fields: nothing in this layout is watched for changes.
        super(component, root, 0);
        tvEmpty = root.findViewById(com.system.gyro.shoesTest.R.id.tv_empty);
        rvNotify = root.findViewById(com.system.gyro.shoesTest.R.id.rv_notify);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // False: there is never binding work waiting, as executeBindings has none.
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
