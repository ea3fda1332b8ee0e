/*
 * Finds four views, the clMemberItem container, ivMemberPhoto, tvMemberName and ivClose, once in
 * its constructor and exposes them as final fields. Every ViewDataBinding method is a no-op or
 * false, so content is set only through these fields.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_group_edit_member: its views with ids. */
public class AdapterGroupEditMemberBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout clMemberItem;

    @NonNull
    public final android.widget.ImageView ivMemberPhoto;

    @NonNull
    public final android.widget.TextView tvMemberName;

    @NonNull
    public final android.widget.ImageView ivClose;

    public AdapterGroupEditMemberBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Zero observable local fields; nothing is registered for change tracking.
        super(component, root, 0);
        // Lookups run in declaration order, and each returns null when root's hierarchy lacks that
        // id.
        clMemberItem = root.findViewById(com.system.gyro.shoesTest.R.id.cl_member_item);
        ivMemberPhoto = root.findViewById(com.system.gyro.shoesTest.R.id.iv_member_photo);
        tvMemberName = root.findViewById(com.system.gyro.shoesTest.R.id.tv_member_name);
        ivClose = root.findViewById(com.system.gyro.shoesTest.R.id.iv_close);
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
