/*
 * Keeps the shoe image and the style and color text views, found once by id in the constructor.
 * Its ViewDataBinding methods are empty or false, so the image and texts are set through ivShoe,
 * tvStyle and tvColor and never from bound data.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_shoes_add_style: its views with ids. */
public class AdapterShoesAddStyleBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivShoe;

    @NonNull
    public final android.widget.TextView tvStyle;

    @NonNull
    public final android.widget.TextView tvColor;

    public AdapterShoesAddStyleBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Zero local fields, so there is no change tracking.
        super(component, root, 0);
        // A missing id gives null here rather than an exception.
        ivShoe = root.findViewById(com.system.gyro.shoesTest.R.id.iv_shoe);
        tvStyle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_style);
        tvColor = root.findViewById(com.system.gyro.shoesTest.R.id.tv_color);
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
