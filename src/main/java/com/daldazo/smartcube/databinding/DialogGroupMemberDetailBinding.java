/*
 * Looks up the member detail dialog's photo, name and close button once, in the constructor, and
 * holds them in final fields so callers avoid repeated findViewById calls; the binding methods do
 * no work.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/dialog_group_member_detail: its views with ids. */
public class DialogGroupMemberDetailBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivMemberPhoto;

    @NonNull
    public final android.widget.TextView tvMemberName;

    @NonNull
    public final android.widget.Button btnClose;

    public DialogGroupMemberDetailBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // All three ids must exist under root: findViewById returns null for an absent id, and
        // because the fields are final they cannot be filled later.
        ivMemberPhoto = root.findViewById(com.system.gyro.shoesTest.R.id.iv_member_photo);
        tvMemberName = root.findViewById(com.system.gyro.shoesTest.R.id.tv_member_name);
        btnClose = root.findViewById(com.system.gyro.shoesTest.R.id.btn_close);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // No expressions, so never pending.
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
