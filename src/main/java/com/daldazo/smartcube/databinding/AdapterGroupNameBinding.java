/*
 * Concrete binding that keeps its group photo and group name views, found once by id in the
 * constructor; all ViewDataBinding methods are no-ops or false, so those views change only when
 * code writes to them.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_group_name: its views with ids. */
public class AdapterGroupNameBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivGroupPhoto;

    @NonNull
    public final android.widget.TextView tvGroupName;

    public AdapterGroupNameBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // findViewById returns null rather than throwing if the id is missing from root's
        // hierarchy.
        ivGroupPhoto = root.findViewById(com.system.gyro.shoesTest.R.id.iv_group_photo);
        tvGroupName = root.findViewById(com.system.gyro.shoesTest.R.id.tv_group_name);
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
