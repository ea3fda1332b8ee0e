/*
 * Finds the single ImageView once at construction and exposes it as a final field; all binding
 * hooks do nothing.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_welcome_img: its views with ids. */
public class AdapterWelcomeImgBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivShow;

    public AdapterWelcomeImgBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // The 0 tells ViewDataBinding that no observable fields are tracked, so data changes never
        // drive onFieldChange.
        super(component, root, 0);
        // Requires the layout to contain iv_show, because findViewById returns null when the id is
        // absent from root's tree.
        ivShow = root.findViewById(com.system.gyro.shoesTest.R.id.iv_show);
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
