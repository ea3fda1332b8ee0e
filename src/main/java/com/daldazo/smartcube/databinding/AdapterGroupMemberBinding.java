/*
 * Abstract binding that finds the member photo and name views once in its constructor and keeps
 * them as final fields; AdapterGroupMemberBindingImpl supplies the ViewDataBinding methods.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_group_member: its views with ids. */
public abstract class AdapterGroupMemberBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivMemberPhoto;

    @NonNull
    public final android.widget.TextView tvMemberName;

    protected AdapterGroupMemberBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // Both lookups give null if root holds no view with that id.
        ivMemberPhoto = root.findViewById(com.system.gyro.shoesTest.R.id.iv_member_photo);
        tvMemberName = root.findViewById(com.system.gyro.shoesTest.R.id.tv_member_name);
    }
}
