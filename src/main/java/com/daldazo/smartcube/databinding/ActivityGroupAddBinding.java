/*
 * Binding for the add-group layout. The constructor looks up its nine views by id in the root
 * once, giving typed access to the group photo, a change-photo button and label, the name field
 * and a save button. The class is concrete and the layout has no variables, so the ViewDataBinding
 * hooks are empty or return false.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_group_add: its views with ids. */
public class ActivityGroupAddBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView btnBack;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.LinearLayout clMain;

    @NonNull
    public final android.widget.ImageView ivGroupPhoto;

    @NonNull
    public final android.widget.TextView tvActionChangeGroupPhoto;

    /**
     * A Button bound alongside tvActionChangeGroupPhoto; this binding attaches no listener to
     * either.
     */
    @NonNull
    public final android.widget.Button btnChangePhoto;

    @NonNull
    public final android.widget.TextView tvGroupName;

    @NonNull
    public final android.widget.EditText edtGroupName;

    @NonNull
    public final android.widget.Button btnSave;

    public ActivityGroupAddBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 0 observable fields: no data change schedules a rebind.
        super(component, root, 0);
        btnBack = root.findViewById(com.system.gyro.shoesTest.R.id.btn_back);
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        clMain = root.findViewById(com.system.gyro.shoesTest.R.id.cl_main);
        ivGroupPhoto = root.findViewById(com.system.gyro.shoesTest.R.id.iv_group_photo);
        tvActionChangeGroupPhoto = root.findViewById(com.system.gyro.shoesTest.R.id.tv_action_change_group_photo);
        btnChangePhoto = root.findViewById(com.system.gyro.shoesTest.R.id.btn_change_photo);
        tvGroupName = root.findViewById(com.system.gyro.shoesTest.R.id.tv_group_name);
        edtGroupName = root.findViewById(com.system.gyro.shoesTest.R.id.edt_group_name);
        btnSave = root.findViewById(com.system.gyro.shoesTest.R.id.btn_save);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * Constant false, as no variable or expression exists that could go dirty.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Accepts no variable id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * Never triggered, since no observable field is registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
