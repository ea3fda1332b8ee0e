/*
 * Finds four views of layout/activity_select once, in the protected constructor: a back icon, a
 * title, a tvEmpty text and a RecyclerView. It stores them in final fields for screen code to use.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_select: its views with ids. */
public abstract class ActivitySelectBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.TextView tvEmpty;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvStyle;

    /**
     * Protected, so only a subclass constructor can run these lookups, and it must pass the root
     * inflated from layout/activity_select.
     */
    protected ActivitySelectBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        ivBack = root.findViewById(com.system.gyro.shoesTest.R.id.iv_back);
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        tvEmpty = root.findViewById(com.system.gyro.shoesTest.R.id.tv_empty);
        rvStyle = root.findViewById(com.system.gyro.shoesTest.R.id.rv_style);
    }
}
